/*
 * Exposes StorageModule's thumbnail cache method as a Factory. Each get() obtains the bitmap
 * LruCache from its provider, wraps it through the module and throws NullPointerException on a
 * null result. The thumbnail cache therefore sees whatever LruCache that provider yields. When
 * that provider is singleton-scoped, every thumbnail cache shares one bitmap cache. create() only
 * forwards to the constructor.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import ch.abacus.android.abaorder.data.product.ProductThumbnailMemoryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProductThumbnailMemoryCacheFactory
    implements Factory<ProductThumbnailMemoryCache> {
  private final StorageModule module;

  private final Provider<LruCache<String, Bitmap>> bitmapLruCacheProvider;

  public StorageModule_ProductThumbnailMemoryCacheFactory(
      StorageModule module, Provider<LruCache<String, Bitmap>> bitmapLruCacheProvider) {
    this.module = module;
    this.bitmapLruCacheProvider = bitmapLruCacheProvider;
  }

  @Override
  public ProductThumbnailMemoryCache get() {
    // No instance is kept here. Reuse across calls depends on scoping applied outside this
    // factory.
    return Preconditions.checkNotNull(
        module.productThumbnailMemoryCache(bitmapLruCacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductThumbnailMemoryCache> create(
      StorageModule module, Provider<LruCache<String, Bitmap>> bitmapLruCacheProvider) {
    return new StorageModule_ProductThumbnailMemoryCacheFactory(module, bitmapLruCacheProvider);
  }
}
