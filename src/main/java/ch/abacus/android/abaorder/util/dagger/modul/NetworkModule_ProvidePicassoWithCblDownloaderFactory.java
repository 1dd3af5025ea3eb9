/*
 * Gives Dagger the Picasso instance that reads images through the Couchbase Lite downloader. get
 * resolves the context and the downloader and passes both to the module's
 * providePicassoWithCblDownloader. The downloader in turn depends on the Database, so a call here
 * can set off creation of that chain. proxyProvidePicassoWithCblDownloader does the same
 * construction for values that are already resolved.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidePicassoWithCblDownloaderFactory implements Factory<Picasso> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CouchbaseLiteDownloader> couchbaseLiteDownloaderProvider;

  /**
   * Only stores the module and the two providers.
   */
  public NetworkModule_ProvidePicassoWithCblDownloaderFactory(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<CouchbaseLiteDownloader> couchbaseLiteDownloaderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.couchbaseLiteDownloaderProvider = couchbaseLiteDownloaderProvider;
  }

  @Override
  public Picasso get() {
    // Resolves the context before the downloader, in parameter order; a null Picasso becomes a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providePicassoWithCblDownloader(
            contextProvider.get(), couchbaseLiteDownloaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(
      NetworkModule module,
      Provider<Context> contextProvider,
      Provider<CouchbaseLiteDownloader> couchbaseLiteDownloaderProvider) {
    return new NetworkModule_ProvidePicassoWithCblDownloaderFactory(
        module, contextProvider, couchbaseLiteDownloaderProvider);
  }

  /**
   * Calls the module directly and skips both the providers and the null check.
   */
  public static Picasso proxyProvidePicassoWithCblDownloader(
      NetworkModule instance,
      Context context,
      CouchbaseLiteDownloader cblDownloader) {
    return instance.providePicassoWithCblDownloader(context, cblDownloader);
  }
}
