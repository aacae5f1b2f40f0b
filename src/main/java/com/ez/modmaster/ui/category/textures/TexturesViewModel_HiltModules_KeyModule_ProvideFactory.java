/*
 * Dagger factory for TexturesViewModel's key string. create returns a single instance held by a
 * nested class, and get delegates to provide, which reads KeyModule.provide and throws if the
 * result is null.
 */
package com.ez.modmaster.ui.category.textures;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TexturesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TexturesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TexturesViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Initialized only when create first touches InstanceHolder, and only once.
     */
    private static final TexturesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TexturesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
