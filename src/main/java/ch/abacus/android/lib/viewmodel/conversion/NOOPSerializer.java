/*
 * Identity serializer: both directions return the very object passed in, so the serialized and
 * deserialized forms are the same type and instance.
 */
package ch.abacus.android.lib.viewmodel.conversion;

import android.support.annotation.NonNull;

import ch.abacus.android.lib.viewmodel.serialization.Serializer;

/**
 * Simple serializer just transferring the object.
 */
public class NOOPSerializer<Type> implements Serializer<Type, Type> {
    @NonNull
    @Override
    public Type serialize(@NonNull final Type toSerialize) {
        return toSerialize;
    }

    @NonNull
    @Override
    public Type deserialize(@NonNull final Type toDeserialize) {
        return toDeserialize;
    }
}
