/*
 * Builds a SeedViewModel around a MainRepository drawn from the given provider. Callers use get()
 * on a Factory from create(), or call newInstance directly.
 */
package com.ez.modmaster.ui.category.seed;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeedViewModel_Factory implements Factory<SeedViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public SeedViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SeedViewModel get() {
    // Each call makes a new SeedViewModel and asks the provider again; no instance is kept here.
    return newInstance(repositoryProvider.get());
  }

  public static SeedViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new SeedViewModel_Factory(repositoryProvider);
  }

  public static SeedViewModel newInstance(MainRepository repository) {
    // Plain constructor call, with no null check on the result.
    return new SeedViewModel(repository);
  }
}
