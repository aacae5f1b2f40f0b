/*
 * Lets the application-level component perform member injection on MyApplication.
 */
package com.ez.modmaster;

public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
