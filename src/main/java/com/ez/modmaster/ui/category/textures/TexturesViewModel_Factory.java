/*
 * Supplies TexturesViewModel instances to Dagger. The factory stores the MainRepository provider
 * passed to create, and get combines provider.get with newInstance, so every call constructs a new
 * view model.
 */
package com.ez.modmaster.ui.category.textures;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TexturesViewModel_Factory implements Factory<TexturesViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public TexturesViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TexturesViewModel get() {
    // Every call builds a new view model, and the provider supplies the repository on each call.
    return newInstance(repositoryProvider.get());
  }

  public static TexturesViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new TexturesViewModel_Factory(repositoryProvider);
  }

  public static TexturesViewModel newInstance(MainRepository repository) {
    return new TexturesViewModel(repository);
  }
}
