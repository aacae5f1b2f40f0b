/*
 * A Hilt component implements this interface to inject a TexturesSubCategoryFragment's
 * dependencies.
 */
package com.ez.modmaster.ui.category.textures;

public interface TexturesSubCategoryFragment_GeneratedInjector {
  void injectTexturesSubCategoryFragment(TexturesSubCategoryFragment texturesSubCategoryFragment);
}
