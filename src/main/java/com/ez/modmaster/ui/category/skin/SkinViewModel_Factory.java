/*
 * Creates SkinViewModel objects for Dagger. It keeps a MainRepository provider from create, and
 * each get call pulls a fresh repository reference and hands it to newInstance.
 */
package com.ez.modmaster.ui.category.skin;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SkinViewModel_Factory implements Factory<SkinViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public SkinViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SkinViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SkinViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new SkinViewModel_Factory(repositoryProvider);
  }

  /**
   * Static so that callers holding a repository can build the view model without a provider.
   */
  public static SkinViewModel newInstance(MainRepository repository) {
    return new SkinViewModel(repository);
  }
}
