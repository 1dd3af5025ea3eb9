/*
 * Converts between a type and its serialized form in both directions, either of which may throw
 * ObjectStreamException.
 */
package ch.abacus.android.lib.viewmodel.serialization;

import android.support.annotation.NonNull;

import java.io.ObjectStreamException;

public interface Serializer<Type, SerializedType> {
    @NonNull
    Type deserialize(@NonNull SerializedType serializedType) throws ObjectStreamException;

    @NonNull
    SerializedType serialize(@NonNull Type type) throws ObjectStreamException;
}
