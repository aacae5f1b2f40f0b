/*
 * A Hilt component implements this interface to inject a MainActivity's dependencies.
 */
package com.ez.modmaster.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
