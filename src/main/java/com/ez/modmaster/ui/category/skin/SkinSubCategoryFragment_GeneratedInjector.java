/*
 * A Hilt component implements this interface to inject a SkinSubCategoryFragment's dependencies.
 */
package com.ez.modmaster.ui.category.skin;

public interface SkinSubCategoryFragment_GeneratedInjector {
  void injectSkinSubCategoryFragment(SkinSubCategoryFragment skinSubCategoryFragment);
}
