/*
 * A read-only List whose elements come on demand from the subclass's load method, optionally
 * cached in a Guava LoadingCache keyed by index. With a positive initial capacity, get reads
 * through the cache, which is bounded by maximumSize and drops entries a fixed time after they
 * were loaded. Otherwise every get calls load directly. evict empties the cache so later reads
 * reload. AbstractList's size stays abstract, so subclasses must supply it.
 */
package ch.abacus.android.lib.util;

import android.support.annotation.NonNull;

import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.AbstractList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public abstract class LazyList<T> extends AbstractList<T> {

    private final LoadingCache<Integer, T> cache;

    public LazyList(int initialCapacity, int maximumSize, int concurrencyLevel, int duration, TimeUnit expiryUnit) {

        // disable the cache if the initial capacity is not positive
        if (initialCapacity > 0) {
            this.cache = CacheBuilder.newBuilder()
                    .initialCapacity(initialCapacity)
                    .maximumSize(maximumSize)
                    .concurrencyLevel(concurrencyLevel)
                    .expireAfterWrite(duration, expiryUnit)
                    .build(
                            new CacheLoader<Integer, T>() {
                                @Override
                                public T load(@NonNull Integer index) {
                                    // Bridges the cache's boxed Integer key to the subclass's
                                    // int-based load.
                                    return LazyList.this.load(index);
                                }
                            });
        } else {
            this.cache = null;
        }
    }

    @Override
    public T get(int index) {
        T t;

        try {
            t = cache != null ? cache.get(index) : load(index);
        } catch (ExecutionException e) {
            // A checked exception thrown while loading arrives wrapped in ExecutionException;
            // propagate rethrows it inside a RuntimeException so get keeps the List signature.
            throw Throwables.propagate(e);
        }

        return t;
    }

    public void evict() {
        if (cache != null) {
            cache.invalidateAll();
        }
    }

    /**
     * Called for each index not cached, or on every get when caching is off; with caching on it
     * must not return null, as Guava caches reject null values.
     */
    protected abstract T load(int index);

}
