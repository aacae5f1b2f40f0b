/*
 * Declares the method through which a MapSubCategoryFragment receives its injected members.
 */
package com.ez.modmaster.ui.category.map;

public interface MapSubCategoryFragment_GeneratedInjector {
  void injectMapSubCategoryFragment(MapSubCategoryFragment mapSubCategoryFragment);
}
