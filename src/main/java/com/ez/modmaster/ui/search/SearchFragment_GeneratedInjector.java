/*
 * Declares one method that takes a SearchFragment to be injected.
 */
package com.ez.modmaster.ui.search;

public interface SearchFragment_GeneratedInjector {
  void injectSearchFragment(SearchFragment searchFragment);
}
