/*
 * Supplies the ShimmerDrawable built by AppModule.INSTANCE.providesShimmerDrawable. The module
 * method takes no inputs, so create() returns one shared factory.
 */
package com.ez.modmaster.di;

import com.facebook.shimmer.ShimmerDrawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesShimmerDrawableFactory implements Factory<ShimmerDrawable> {
  @Override
  public ShimmerDrawable get() {
    // Each get() calls the module again; this class keeps no drawable of its own.
    return providesShimmerDrawable();
  }

  public static AppModule_ProvidesShimmerDrawableFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShimmerDrawable providesShimmerDrawable() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesShimmerDrawable());
  }

  /**
   * INSTANCE is created once, when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesShimmerDrawableFactory INSTANCE = new AppModule_ProvidesShimmerDrawableFactory();
  }
}
