/*
 * Dagger factory for SkinViewModel's key-set string. create returns one shared instance, and both
 * get and provide read the string from KeyModule.provide and reject a null result.
 */
package com.ez.modmaster.ui.category.skin;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SkinViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SkinViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(SkinViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder delays building INSTANCE until create first reads it, and class
   * initialization runs once, so every create call returns the same object.
   */
  private static final class InstanceHolder {
    private static final SkinViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SkinViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
