/*
 * Supplies the AdsSpace returned by AppModule.INSTANCE.providesAdsSpace, which takes no inputs, so
 * create() hands every caller one shared factory.
 */
package com.ez.modmaster.di;

import com.ez.modmaster.dto.AdsSpace;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesAdsSpaceFactory implements Factory<AdsSpace> {
  @Override
  public AdsSpace get() {
    return providesAdsSpace();
  }

  public static AppModule_ProvidesAdsSpaceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdsSpace providesAdsSpace() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providesAdsSpace());
  }

  /**
   * The holder defers building the single factory until create() first reads INSTANCE; class
   * initialization runs only once.
   */
  private static final class InstanceHolder {
    private static final AppModule_ProvidesAdsSpaceFactory INSTANCE = new AppModule_ProvidesAdsSpaceFactory();
  }
}
