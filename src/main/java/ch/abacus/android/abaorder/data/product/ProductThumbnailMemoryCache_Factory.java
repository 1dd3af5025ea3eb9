/*
 * Dagger Factory that builds a ProductThumbnailMemoryCache around an LruCache taken from its
 * provider. get constructs a new wrapper on each call and asks the provider for the LruCache each
 * time, so whether wrappers share one LruCache depends on that provider. create is a static
 * shorthand for the constructor.
 */
package ch.abacus.android.abaorder.data.product;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductThumbnailMemoryCache_Factory implements Factory<ProductThumbnailMemoryCache> {
  private final Provider<LruCache<String, Bitmap>> thumbnailBitmapCacheProvider;

  public ProductThumbnailMemoryCache_Factory(Provider<LruCache<String, Bitmap>> thumbnailBitmapCacheProvider) {
    this.thumbnailBitmapCacheProvider = thumbnailBitmapCacheProvider;
  }

  @Override
  public ProductThumbnailMemoryCache get() {
    return new ProductThumbnailMemoryCache(thumbnailBitmapCacheProvider.get());
  }

  public static Factory<ProductThumbnailMemoryCache> create(Provider<LruCache<String, Bitmap>> thumbnailBitmapCacheProvider) {
    return new ProductThumbnailMemoryCache_Factory(thumbnailBitmapCacheProvider);
  }
}
