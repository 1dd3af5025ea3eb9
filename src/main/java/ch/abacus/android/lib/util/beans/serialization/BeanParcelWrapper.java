package ch.abacus.android.lib.util.beans.serialization;

import android.os.Parcel;
import android.os.Parcelable;

import ch.abacus.android.lib.util.beans.BeanInfo;
import ch.abacus.android.lib.util.beans.IntrospectionException;
import ch.abacus.android.lib.util.beans.Introspector;
import ch.abacus.android.lib.util.beans.PropertyDescriptor;
import ch.abacus.android.lib.util.beans.serialization.internal.AccessorMapping;
import ch.abacus.android.lib.util.beans.serialization.internal.ParcelAccessor;

/**
 * Wrapper to make arbitrary beans implement {@link Parcelable} also (as long as their native fields
 * implement {@link Parcelable} - obviously).
 *
 */
public class BeanParcelWrapper<Bean> implements Parcelable {

    /**
     * Reads the class name written first by the instance writeToParcel, then the bean body. Any
     * failure, including an unknown class, becomes an IllegalArgumentException.
     */
    public static final Creator<BeanParcelWrapper<?>> CREATOR = new Creator<BeanParcelWrapper<?>>() {
        @Override
        public BeanParcelWrapper createFromParcel(final Parcel parcel) {
            final String className = parcel.readString();
            try {
                final Class<?> beanClass = Class.forName(className);
                final BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
                return new BeanParcelWrapper<>(readFromParcel(beanInfo, parcel));
            } catch (final Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public BeanParcelWrapper[] newArray(final int size) {
            return new BeanParcelWrapper[size];
        }
    };
    /**
     * One-byte tags written before each non-primitive property value. readFromParcel must switch
     * on the same values in the same property order.
     */
    private static final byte TYPE_NULL = 0;

    private static final byte TYPE_MAPPED_PROPERTY = 1;

    private static final byte TYPE_REFERENCED_BEAN = 2;

    /**
     * Flattens a bean to a parcel
     *
     * @param beanInfo the beans descriptor
     * @param bean     the bean
     * @param parcel   the parcel to write to
     * @param flags    all allowed optins for {@link Parcel#writeParcelable(Parcelable, int)}
     */
    public static void writeToParcel(final BeanInfo beanInfo, final Object bean, final Parcel parcel,
                                     final int flags) {


        // Dispatch uses the runtime class of the bean, while readFromParcel uses the BeanInfo
        // class. Both must resolve to the same accessor, or writer and reader disagree on the
        // layout.
        final ParcelAccessor parcelAccessor = AccessorMapping.getParcelAccessor(bean.getClass());
        if (parcelAccessor != null) {
            // if this is a top level "bean" which already could be mapped to a parcel we forward
            // directly without looking at the bean descriptor
            parcelAccessor.write(parcel, bean);
        } else {
            for (PropertyDescriptor property : beanInfo.getProperties()) {
                if (!property.isReadable() || !property.isWriteable()) {
                    continue; // filter write only and read only accessors
                }
                final ParcelAccessor accessor = AccessorMapping.getParcelAccessor(property.getPropertyType());
                final Object propertyValue = property.getPropertyValue(bean);

                // Primitive properties carry no tag byte because they can never be null. This
                // assumes an accessor exists for every primitive type, since a null accessor here
                // throws.
                if (property.getPropertyType().isPrimitive()) {
                    // give accessor (which will boxes things for us)
                    accessor.write(parcel, propertyValue);
                } else {
                    if (propertyValue != null) {
                        if (accessor != null) {
                            parcel.writeByte(TYPE_MAPPED_PROPERTY);
                            accessor.write(parcel, propertyValue);
                        } else {
                            parcel.writeByte(TYPE_REFERENCED_BEAN);
                            // Unmapped types are nested as a full wrapper, which writes their own
                            // class name. The runtime class therefore survives the round trip.
                            parcel.writeParcelable(new BeanParcelWrapper<>(propertyValue), flags);
                        }
                    } else {
                        parcel.writeByte(TYPE_NULL);
                    }
                }
            }
        }
    }

    /**
     * Defines parcel logic for all supported beans
     *
     * @param beanInfo the beans metadata
     * @param parcel   the parcel to read from
     * @return the hydrated bean
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static Object readFromParcel(final BeanInfo beanInfo, final Parcel parcel)
            throws IllegalAccessException, InstantiationException {
        // Must mirror writeToParcel step for step: same accessor check, same property order, same
        // filter, same tag bytes. Any drift misaligns every later read.
        final ParcelAccessor parcelAccessor = AccessorMapping.getParcelAccessor(beanInfo.getBeanClass());
        if (parcelAccessor != null) {
            // forward to accessor
            return parcelAccessor.read(parcel);
        } else {
            // Requires a public no-argument constructor on the bean class.
            Object bean = beanInfo.getBeanClass().newInstance();
            for (PropertyDescriptor property : beanInfo.getProperties()) {
                if (!property.isReadable() || !property.isWriteable()) {
                    continue; // filter write only and read only accessors
                }

                final ParcelAccessor accessor = AccessorMapping.getParcelAccessor(property.getPropertyType());

                if (property.getPropertyType().isPrimitive()) {
                    // native
                    property.setPropertyValue(bean, accessor.read(parcel));
                } else {
                    final byte typeFlag = parcel.readByte();
                    switch (typeFlag) {
                        case (TYPE_NULL):
                            property.setPropertyValue(bean, null);
                            break;
                        case (TYPE_MAPPED_PROPERTY): {
                            property.setPropertyValue(bean, accessor.read(parcel));
                            break;
                        }
                        case (TYPE_REFERENCED_BEAN): {
                            // Uses this class's loader so the wrapper's CREATOR can be found when
                            // the parcel is read.
                            final BeanParcelWrapper<?> referenced = parcel.readParcelable(
                                    BeanParcelWrapper.class.getClassLoader());
                            property.setPropertyValue(bean, referenced.bean);
                            break;
                        }
                        default:
                            throw new IllegalStateException("Illegal type flag: " + typeFlag);
                    }
                }
            }
            return bean;
        }
    }

    private Bean bean;

    public BeanParcelWrapper(final Bean bean) {
        this.bean = bean;
    }

    public Bean getBean() {
        return bean;
    }

    public void setBean(final Bean bean) {
        this.bean = bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        try {
            // Throws NullPointerException when the wrapped bean is null, so only non-null beans
            // can be parcelled at the top level.
            final BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            // The class name must come first because CREATOR reads it before anything else to pick
            // the BeanInfo.
            parcel.writeString(beanInfo.getBeanClass().getName());
            writeToParcel(beanInfo, bean, parcel, flags);
        } catch (final IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
