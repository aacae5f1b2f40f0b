/*
 * Supplies an MCPEItemDAO by taking a DatabaseHolder from its provider and handing it to
 * AppModule.INSTANCE.providesItemDAO. Callers use get() on a Factory from create(), or call
 * providesItemDAO with a holder they already have.
 */
package com.ez.modmaster.di;

import com.ez.modmaster.db.DatabaseHolder;
import com.ez.modmaster.db.MCPEItemDAO;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesItemDAOFactory implements Factory<MCPEItemDAO> {
  private final Provider<DatabaseHolder> dbProvider;

  public AppModule_ProvidesItemDAOFactory(Provider<DatabaseHolder> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MCPEItemDAO get() {
    // The holder is requested on every call, so no DAO is kept in this class.
    return providesItemDAO(dbProvider.get());
  }

  public static AppModule_ProvidesItemDAOFactory create(Provider<DatabaseHolder> dbProvider) {
    return new AppModule_ProvidesItemDAOFactory(dbProvider);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides if the module returns null, so
   * callers never receive a null DAO.
   */
  public static MCPEItemDAO providesItemDAO(DatabaseHolder db) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesItemDAO(db));
  }
}
