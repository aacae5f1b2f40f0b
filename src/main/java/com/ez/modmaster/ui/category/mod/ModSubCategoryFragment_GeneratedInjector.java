/*
 * Declares the method through which a ModSubCategoryFragment receives its injected members.
 */
package com.ez.modmaster.ui.category.mod;

public interface ModSubCategoryFragment_GeneratedInjector {
  void injectModSubCategoryFragment(ModSubCategoryFragment modSubCategoryFragment);
}
