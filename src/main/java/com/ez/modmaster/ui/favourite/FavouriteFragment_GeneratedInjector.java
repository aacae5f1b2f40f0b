/*
 * A Hilt component implements this interface to inject a FavouriteFragment's dependencies.
 */
package com.ez.modmaster.ui.favourite;

public interface FavouriteFragment_GeneratedInjector {
  void injectFavouriteFragment(FavouriteFragment favouriteFragment);
}
