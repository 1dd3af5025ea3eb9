/*
 * Supplies CatalogFileStore instances: each get() builds a new store from the Context the provider
 * returns at that moment, and create() only wraps the provider.
 */
package ch.abacus.android.abaorder.feature.catalogs.store;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogFileStore_Factory implements Factory<CatalogFileStore> {
  private final Provider<Context> contextProvider;

  public CatalogFileStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CatalogFileStore get() {
    return new CatalogFileStore(contextProvider.get());
  }

  public static Factory<CatalogFileStore> create(Provider<Context> contextProvider) {
    return new CatalogFileStore_Factory(contextProvider);
  }
}
