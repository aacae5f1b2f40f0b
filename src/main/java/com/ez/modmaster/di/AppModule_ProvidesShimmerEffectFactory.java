/*
 * Supplies the Shimmer effect from AppModule.INSTANCE.providesShimmerEffect. With no inputs to
 * hold, create() returns one shared factory.
 */
package com.ez.modmaster.di;

import com.facebook.shimmer.Shimmer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesShimmerEffectFactory implements Factory<Shimmer> {
  @Override
  public Shimmer get() {
    return providesShimmerEffect();
  }

  public static AppModule_ProvidesShimmerEffectFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Shimmer providesShimmerEffect() {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesShimmerEffect());
  }

  /**
   * INSTANCE is built once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesShimmerEffectFactory INSTANCE = new AppModule_ProvidesShimmerEffectFactory();
  }
}
