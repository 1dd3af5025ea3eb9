/*
 * Reads and writes a Bundle entry by invoking a reflected get/put method pair taken at
 * construction. Reads return null for an absent key, so a primitive getter's default, such as 0
 * from getInt, never appears. Writes of null remove the key, since null cannot be passed to a
 * primitive parameter. Reflection failures are rethrown as IllegalStateException.
 */
package ch.abacus.android.lib.util.beans.serialization.internal;

import android.os.Bundle;

import java.lang.reflect.Method;

/**
 * <b>Internal class.</b><br/>
 * {@link BundleAccessor} implementation based on reflected method objects.
 */
public class BundleMethodAccessor implements BundleAccessor {

    protected final Method writeMethod, readMethod;

    public BundleMethodAccessor(Method writeMethod, Method readMethod) {
        this.writeMethod = writeMethod;
        this.readMethod = readMethod;
    }

    @Override
    public Object read(Bundle bundle, String key) {
        try {
            return bundle.containsKey(key) ? readMethod.invoke(bundle, key) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void write(Bundle bundle, String key, Object value) {
        try {
            if (value != null) {
                writeMethod.invoke(bundle, key, value);
            } else {
                bundle.remove(key);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
