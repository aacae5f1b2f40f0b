/*
 * Builds a ModViewModel around a MainRepository drawn from the given provider. Callers use get()
 * on a Factory from create(), or call newInstance directly.
 */
package com.ez.modmaster.ui.category.mod;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModViewModel_Factory implements Factory<ModViewModel> {
  private final Provider<MainRepository> repositoryProvider;

  public ModViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ModViewModel get() {
    // Each call makes a new ModViewModel and asks the provider again; no instance is kept here.
    return newInstance(repositoryProvider.get());
  }

  public static ModViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new ModViewModel_Factory(repositoryProvider);
  }

  /**
   * Plain constructor call, with no null check on the result.
   */
  public static ModViewModel newInstance(MainRepository repository) {
    return new ModViewModel(repository);
  }
}
