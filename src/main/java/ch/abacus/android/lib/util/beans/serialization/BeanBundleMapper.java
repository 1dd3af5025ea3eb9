/*
 * Copies the properties of a bean into an Android Bundle and back, driven by a BeanInfo
 * descriptor. Only properties with both a getter and a setter take part. A type that has a
 * BundleAccessor is stored directly under the property name; any other type is recursed into as a
 * nested Bundle under that name. The two methods mirror each other, so a bundle filled by
 * beanToBundle can be read back by bundleToBean with the same descriptor.
 */
package ch.abacus.android.lib.util.beans.serialization;

import android.os.Bundle;

import ch.abacus.android.lib.util.beans.BeanInfo;
import ch.abacus.android.lib.util.beans.IntrospectionException;
import ch.abacus.android.lib.util.beans.Introspector;
import ch.abacus.android.lib.util.beans.PropertyDescriptor;
import ch.abacus.android.lib.util.beans.serialization.internal.AccessorMapping;
import ch.abacus.android.lib.util.beans.serialization.internal.BundleAccessor;

/**
 * Defines mapping logic between Java Beans and Bundles
 */
public class BeanBundleMapper {

    /**
     * A null property removes its key, so reusing a bundle never leaves a value from an earlier
     * bean behind.
     */
    public static <Bean> void beanToBundle(final Bean bean, final BeanInfo beanInfo, final Bundle bundle)
            throws IntrospectionException {

        for (PropertyDescriptor property : beanInfo.getProperties()) {
            if (!property.isReadable() || !property.isWriteable()) {
                continue; // filter write only and read only accessors
            }

            Class type = property.getPropertyType();
            Object propertyValue = property.getPropertyValue(bean);
            BundleAccessor accessor = AccessorMapping.getBundleAccessor(type);
            if (propertyValue != null) {
                if (accessor != null) {
                    accessor.write(bundle, property.getPropertyName(), propertyValue);
                } else {
                    Bundle nestedBundle = new Bundle();
                    // Introspects the declared property type, not the value's runtime class, so
                    // properties that only a subclass adds are not written.
                    beanToBundle(propertyValue, Introspector.getBeanInfo(type), nestedBundle);
                    bundle.putBundle(property.getPropertyName(), nestedBundle);
                }
            } else {
                // property was null, remove from bundle
                bundle.remove(property.getPropertyName());
            }
        }
    }

    public static <Bean> void bundleToBean(final Bundle bundle, final BeanInfo beanInfo, final Bean bean)
            throws IntrospectionException, IllegalAccessException, InstantiationException {

        for (PropertyDescriptor property : beanInfo.getProperties()) {
            if (!property.isReadable() || !property.isWriteable()) {
                continue; // filter write only and read only accessors
            }

            Class type = property.getPropertyType();
            BundleAccessor accessor = AccessorMapping.getBundleAccessor(type);
            Object value = null;
            if (accessor != null) {
                // directly read
                value = accessor.read(bundle, property.getPropertyName());
            } else {
                Bundle nestedBundle = bundle.getBundle(property.getPropertyName());
                if (nestedBundle != null) {
                    // Needs an accessible no-argument constructor on the declared type; otherwise
                    // newInstance throws InstantiationException or IllegalAccessException.
                    value = type.newInstance();
                    bundleToBean(nestedBundle, Introspector.getBeanInfo(type), value);
                }
            }
            // Every eligible property is assigned, so a nested-bean property whose key is missing
            // from the bundle becomes null, overwriting what the bean held.
            property.setPropertyValue(bean, value);
        }

    }

}
