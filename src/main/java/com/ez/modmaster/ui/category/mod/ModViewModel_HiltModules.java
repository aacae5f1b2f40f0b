/*
 * Registers ModViewModel for Hilt's ViewModel lookup. BindsModule places it in a map keyed by its
 * class name, and KeyModule adds that same name to a key set.
 */
package com.ez.modmaster.ui.category.mod;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ModViewModel_HiltModules {
  /**
   * Private constructor; the class only groups the two modules.
   */
  private ModViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * Binds ModViewModel as a ViewModel under this key; it must equal the string KeyModule.provide
     * returns.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.ez.modmaster.ui.category.mod.ModViewModel")
    public abstract ViewModel binds(ModViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the @StringKey on BindsModule.binds.
      return "com.ez.modmaster.ui.category.mod.ModViewModel";
    }
  }
}
