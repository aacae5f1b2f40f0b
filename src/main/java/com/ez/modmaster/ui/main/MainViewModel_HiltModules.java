/*
 * Registers MainViewModel with Hilt's view-model lookup. BindsModule places the view model into a
 * ViewModel map keyed by its fully qualified class name, and KeyModule adds that name to the key
 * set.
 */
package com.ez.modmaster.ui.main;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.ez.modmaster.ui.main.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // If this string and the StringKey above diverge, the key set and the map no longer name the
      // same entry.
      return "com.ez.modmaster.ui.main.MainViewModel";
    }
  }
}
