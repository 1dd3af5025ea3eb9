/*
 * Declares application-wide storage bindings: a bitmap memory cache, a thumbnail cache built on
 * top of it, a preference manager and three context-based stores. Every provider method is marked
 * @Singleton, so a singleton-scoped component keeps one instance of each. The thumbnail cache
 * depends on the LruCache binding from this same module, so both share a single cache. The
 * context-based providers require a Context qualified with @ForApplication.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.preference.SharedPreferenceManager;
import ch.abacus.android.abaorder.data.product.ProductThumbnailMemoryCache;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class StorageModule {

    @Provides
    @Singleton
    public LruCache<String, Bitmap> provideBitmapLruCache() {
        // The cache is sized in kilobytes. For example, a 256 MB heap gives 262144 KB here.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap is reserved for bitmaps. In the example, 262144 / 8 = 32768 KB.
        final int cacheSize = maxMemory / 8;

        return new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Sizes are reported in KB so they match the unit of cacheSize. Integer division
                // means a bitmap smaller than 1 KB counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    @Provides
    @Singleton
    public ProductThumbnailMemoryCache productThumbnailMemoryCache(@NonNull LruCache<String, Bitmap> bitmapLruCache) {
        return new ProductThumbnailMemoryCache(bitmapLruCache);
    }

    @Provides
    @Singleton
    PreferenceManager providePreferenceManager(@ForApplication Context context) {
        // Binds the PreferenceManager type to a SharedPreferenceManager built on the application
        // context.
        return new SharedPreferenceManager(context);
    }

    @Provides
    @Singleton
    AbaOrderAccountManager provideAbaOrderAccountManager(@ForApplication Context context) {
        return new AbaOrderAccountManager(context);
    }

    @Provides
    @Singleton
    AttachmentFileStore provideAttachmentFileStore(@ForApplication @NonNull Context context) {
        return new AttachmentFileStore(context);
    }

    @Provides
    @Singleton
    CatalogFileStore provideCatalogFileStore(@ForApplication @NonNull Context context) {
        return new CatalogFileStore(context);
    }
}
