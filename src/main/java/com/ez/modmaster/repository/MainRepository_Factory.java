/*
 * Builds a MainRepository through its constructor, feeding it an MCPEItemDAO drawn from the given
 * provider.
 */
package com.ez.modmaster.repository;

import com.ez.modmaster.db.MCPEItemDAO;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {
  private final Provider<MCPEItemDAO> itemDAOProvider;

  public MainRepository_Factory(Provider<MCPEItemDAO> itemDAOProvider) {
    this.itemDAOProvider = itemDAOProvider;
  }

  @Override
  public MainRepository get() {
    // The DAO is fetched on every call, so each get() returns a new MainRepository.
    return newInstance(itemDAOProvider.get());
  }

  public static MainRepository_Factory create(Provider<MCPEItemDAO> itemDAOProvider) {
    return new MainRepository_Factory(itemDAOProvider);
  }

  /**
   * No null check here; the result comes straight from a constructor.
   */
  public static MainRepository newInstance(MCPEItemDAO itemDAO) {
    return new MainRepository(itemDAO);
  }
}
