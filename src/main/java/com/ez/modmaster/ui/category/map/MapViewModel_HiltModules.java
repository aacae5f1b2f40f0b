/*
 * Registers MapViewModel for Hilt's ViewModel lookup. BindsModule puts it into a map under its
 * class name, and KeyModule adds that same name to a key set.
 */
package com.ez.modmaster.ui.category.map;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MapViewModel_HiltModules {
  /**
   * Private constructor; the class only groups the two modules.
   */
  private MapViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * Binds MapViewModel as a ViewModel under this key; the key must equal the string
     * KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.ez.modmaster.ui.category.map.MapViewModel")
    public abstract ViewModel binds(MapViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // This key must stay identical to the @StringKey on BindsModule.binds.
      return "com.ez.modmaster.ui.category.map.MapViewModel";
    }
  }
}
