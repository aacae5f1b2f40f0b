/*
 * Registers SettingViewModel with Hilt's ViewModel map. KeyModule adds the class name to the key
 * set, and BindsModule puts the SettingViewModel into the ViewModel map under that same string
 * key.
 */
package com.ez.modmaster.ui.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingViewModel_HiltModules {
  private SettingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Kept identical to the @StringKey value in BindsModule so the two entries line up.
      return "com.ez.modmaster.ui.setting.SettingViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * Binds rather than constructs, so the SettingViewModel comes from its own binding.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.ez.modmaster.ui.setting.SettingViewModel")
    public abstract ViewModel binds(SettingViewModel vm);
  }
}
