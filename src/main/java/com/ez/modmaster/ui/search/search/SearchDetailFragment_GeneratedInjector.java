/*
 * Declares one method that takes a SearchDetailFragment to be injected.
 */
package com.ez.modmaster.ui.search.search;

public interface SearchDetailFragment_GeneratedInjector {
  void injectSearchDetailFragment(SearchDetailFragment searchDetailFragment);
}
