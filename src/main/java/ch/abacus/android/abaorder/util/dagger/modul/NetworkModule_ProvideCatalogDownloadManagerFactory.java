/*
 * Gives Dagger the catalog download manager by resolving the application Context and passing it to
 * the module's provideCatalogDownloadManager; nothing is cached here.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideCatalogDownloadManagerFactory implements Factory<CatalogDownloadManager> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideCatalogDownloadManagerFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CatalogDownloadManager get() {
    // The context is resolved on every call, and a null manager causes a NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideCatalogDownloadManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CatalogDownloadManager> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideCatalogDownloadManagerFactory(module, contextProvider);
  }
}
