/*
 * Declares one method that takes a TrendingFragment to be injected.
 */
package com.ez.modmaster.ui.search.treding;

public interface TrendingFragment_GeneratedInjector {
  void injectTrendingFragment(TrendingFragment trendingFragment);
}
