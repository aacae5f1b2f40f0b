/*
 * Constructs PreviewViewModel instances for Dagger. create stores a MainRepository provider, each
 * get pulls a repository from it, and newInstance passes the repository to the constructor.
 */
package com.ez.modmaster.ui.preview;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewViewModel_Factory implements Factory<PreviewViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public PreviewViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PreviewViewModel get() {
    // The repository is resolved on each call, so this factory holds no repository itself.
    return newInstance(repositoryProvider.get());
  }

  public static PreviewViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new PreviewViewModel_Factory(repositoryProvider);
  }

  public static PreviewViewModel newInstance(MainRepository repository) {
    return new PreviewViewModel(repository);
  }
}
