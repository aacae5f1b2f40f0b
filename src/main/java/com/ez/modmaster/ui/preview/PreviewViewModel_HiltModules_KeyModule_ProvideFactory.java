/*
 * Dagger factory for PreviewViewModel's key-set entry. create returns one shared instance from a
 * holder class, and get and provide both fetch the string from KeyModule.provide and reject null.
 */
package com.ez.modmaster.ui.preview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PreviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(PreviewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized when create first reads it, so INSTANCE is built once, on
   * demand.
   */
  private static final class InstanceHolder {
    private static final PreviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PreviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
