/*
 * Supplies a DatabaseHolder by taking a Context from its provider and passing it to
 * AppModule.INSTANCE.provideDatabaseHolder. Callers use create() to get a Factory, or call
 * provideDatabaseHolder directly with a Context they already hold.
 */
package com.ez.modmaster.di;

import android.content.Context;

import com.ez.modmaster.db.DatabaseHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDatabaseHolderFactory implements Factory<DatabaseHolder> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideDatabaseHolderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHolder get() {
    // Nothing is cached here; each get() asks contextProvider again and rebuilds through the
    // module.
    return provideDatabaseHolder(contextProvider.get());
  }

  public static AppModule_ProvideDatabaseHolderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseHolderFactory(contextProvider);
  }

  public static DatabaseHolder provideDatabaseHolder(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabaseHolder(context));
  }
}
