/*
 * Builds ServerViewModel instances for Dagger. create wraps a MainRepository provider, each get
 * asks that provider for a repository, and newInstance passes the repository straight to the view
 * model's constructor.
 */
package com.ez.modmaster.ui.category.server;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerViewModel_Factory implements Factory<ServerViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public ServerViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ServerViewModel get() {
    // The repository is fetched on every get rather than once in the constructor, so the
    // provider's scoping decides whether view models share a repository.
    return newInstance(repositoryProvider.get());
  }

  public static ServerViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new ServerViewModel_Factory(repositoryProvider);
  }

  public static ServerViewModel newInstance(MainRepository repository) {
    return new ServerViewModel(repository);
  }
}
