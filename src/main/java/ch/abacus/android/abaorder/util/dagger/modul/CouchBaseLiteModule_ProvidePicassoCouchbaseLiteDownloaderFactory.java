/*
 * Gives Dagger the downloader that Picasso uses to read images from Couchbase Lite. It resolves
 * the Database first and passes it to the module's providePicassoCouchbaseLiteDownloader.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CouchBaseLiteModule_ProvidePicassoCouchbaseLiteDownloaderFactory
    implements Factory<CouchbaseLiteDownloader> {
  private final CouchBaseLiteModule module;

  private final Provider<Database> databaseProvider;

  /**
   * Only stores the module and the database provider.
   */
  public CouchBaseLiteModule_ProvidePicassoCouchbaseLiteDownloaderFactory(
      CouchBaseLiteModule module, Provider<Database> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CouchbaseLiteDownloader get() {
    // Each call resolves the database provider again before delegating; a null downloader fails at
    // once with the message below.
    return Preconditions.checkNotNull(
        module.providePicassoCouchbaseLiteDownloader(databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CouchbaseLiteDownloader> create(
      CouchBaseLiteModule module, Provider<Database> databaseProvider) {
    return new CouchBaseLiteModule_ProvidePicassoCouchbaseLiteDownloaderFactory(
        module, databaseProvider);
  }
}
