/*
 * Declares one method that takes a SettingFragment to be injected.
 */
package com.ez.modmaster.ui.setting;

public interface SettingFragment_GeneratedInjector {
  void injectSettingFragment(SettingFragment settingFragment);
}
