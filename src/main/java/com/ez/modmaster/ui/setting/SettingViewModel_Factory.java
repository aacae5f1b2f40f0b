/*
 * Builds SettingViewModel instances for Dagger. Each get() call pulls a MainRepository from the
 * stored provider and hands it to newInstance, which calls the constructor.
 */
package com.ez.modmaster.ui.setting;

import com.ez.modmaster.repository.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  /**
   * Queried on every get() call, so each view model gets whatever repository the provider yields
   * at that moment.
   */
  private final Provider<MainRepository> repositoryProvider;

  public SettingViewModel_Factory(Provider<MainRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SettingViewModel_Factory create(Provider<MainRepository> repositoryProvider) {
    return new SettingViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets callers that already hold a MainRepository skip the provider; get() delegates here.
   */
  public static SettingViewModel newInstance(MainRepository repository) {
    return new SettingViewModel(repository);
  }
}
