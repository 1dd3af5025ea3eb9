/*
 * Extends Serializer with refreshing an existing object and getting a comparable identifier for
 * it.
 */
package ch.abacus.android.lib.viewmodel.serialization;

import android.support.annotation.NonNull;

public interface EntitySerializer<Type, SerializedType> extends Serializer<Type, SerializedType> {
    void refresh(@NonNull Type type);

    Comparable<?> getId(Type type);
}
