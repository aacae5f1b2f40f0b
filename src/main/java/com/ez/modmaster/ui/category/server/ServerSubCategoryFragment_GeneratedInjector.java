/*
 * A Hilt component that implements this interface injects a ServerSubCategoryFragment's
 * dependencies through its single method.
 */
package com.ez.modmaster.ui.category.server;

public interface ServerSubCategoryFragment_GeneratedInjector {
  void injectServerSubCategoryFragment(ServerSubCategoryFragment serverSubCategoryFragment);
}
