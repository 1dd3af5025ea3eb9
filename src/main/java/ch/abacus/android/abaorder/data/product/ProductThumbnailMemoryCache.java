/*
 * In-memory thumbnail cache over an injected LruCache. Keys join a number and a ProductType with
 * ":". Product keys use the article number, while ProductReference keys use the ProductId number
 * and type. A reference therefore finds a product's bitmap only when those numbers and types
 * match.
 */
package ch.abacus.android.abaorder.data.product;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;

import javax.inject.Inject;

public class ProductThumbnailMemoryCache {

    @NonNull
    private final LruCache<String, Bitmap> thumbnailBitmapCache;

    @Inject public ProductThumbnailMemoryCache(@NonNull LruCache<String, Bitmap> thumbnailBitmapCache) {
        this.thumbnailBitmapCache = thumbnailBitmapCache;
    }

    public void add(@NonNull Product product, @NonNull Bitmap image) {
        String key = getKey(product);
        add(key, image);
    }

    @Nullable
    public Bitmap get(@NonNull Product product) {
        String key = getKey(product);
        return get(key);
    }

    @Nullable
    public Bitmap get(@NonNull ProductReference productReference) {
        String key = getKey(productReference);
        return get(key);
    }

    private String getKey(@NonNull Product product) {
        return getKey(product.getArticleNumber(), product.getType());
    }

    private String getKey(@NonNull ProductReference productReference) {
        return getKey(productReference.getAbacusId().getNumber(), productReference.getAbacusId().getType());
    }

    private String getKey(String number, ProductType type) {
        // Example: number "1234" with type A gives "1234:A", because ProductType.toString returns
        // its value.
        return number + ":" + type;
    }

    private void add(String key, Bitmap image) {
        // The first bitmap stored under a key is kept, and later adds for that key are ignored.
        // The lookup also counts as a use in the LRU order.
        if (get(key) == null) {
            thumbnailBitmapCache.put(key, image);
        }
    }

    @Nullable
    private Bitmap get(String key) {
        return thumbnailBitmapCache.get(key);
    }

}
