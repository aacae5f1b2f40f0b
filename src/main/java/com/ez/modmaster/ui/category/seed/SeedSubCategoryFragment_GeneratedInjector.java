/*
 * Declares the method through which a SeedSubCategoryFragment receives its injected members.
 */
package com.ez.modmaster.ui.category.seed;

public interface SeedSubCategoryFragment_GeneratedInjector {
  void injectSeedSubCategoryFragment(SeedSubCategoryFragment seedSubCategoryFragment);
}
