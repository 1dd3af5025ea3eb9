/*
 * Reads and writes one Parcel value by invoking a reflected method pair: the read method with no
 * arguments, the write method with the value as its only argument. Subclasses in AccessorMapping
 * override how the pair is called while reusing these fields. Reflection failures, such as a null
 * passed to a primitive parameter, become IllegalStateException.
 */
package ch.abacus.android.lib.util.beans.serialization.internal;

import android.os.Parcel;

import java.lang.reflect.Method;

/**
 * <b>Internal class.</b><br/>
 * {@link ParcelAccessor} implementation based on reflected method objects.
 */
public class ParcelMethodAccessor implements ParcelAccessor {

    protected final Method writeMethod, readMethod;

    public ParcelMethodAccessor(Method writeMethod, Method readMethod) {
        this.writeMethod = writeMethod;
        this.readMethod = readMethod;
    }

    @Override
    public Object read(Parcel parcel) {
        try {
            return readMethod.invoke(parcel);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(Parcel parcel, Object value) {
        try {
            writeMethod.invoke(parcel, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
