/*
 * Exposes StorageModule's bitmap LruCache method as a Factory that needs no other dependency. Each
 * get() re-runs the module method, which sizes a fresh cache from the current maximum heap, and
 * rejects a null result.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideBitmapLruCacheFactory
    implements Factory<LruCache<String, Bitmap>> {
  private final StorageModule module;

  public StorageModule_ProvideBitmapLruCacheFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public LruCache<String, Bitmap> get() {
    // Two calls without outside scoping would produce two independent caches.
    return Preconditions.checkNotNull(
        module.provideBitmapLruCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LruCache<String, Bitmap>> create(StorageModule module) {
    return new StorageModule_ProvideBitmapLruCacheFactory(module);
  }
}
