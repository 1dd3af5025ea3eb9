/*
 * Holds the description of one class: the class itself and an insertion-ordered map from property
 * name to descriptor, which Introspector fills. Each PropertyDescriptorImpl keeps an optional
 * getter and setter plus the annotations collected from both, and calls them by reflection to read
 * or write a value on a bean. A BeanInfo's equality and hash depend only on its bean class, so a
 * new, empty instance with the same class finds a cached one in a map.
 */
package ch.abacus.android.lib.util.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BeanInfo {	
	protected Class<?> beanClass;
	
	/**
	 * During introspection a null value marks a property that must be ignored;
	 * Introspector.getBeanInfo removes those entries before it returns.
	 */
	protected final Map<String,PropertyDescriptor> properties = new LinkedHashMap<String, PropertyDescriptor>();

	protected static class PropertyDescriptorImpl implements PropertyDescriptor {
		protected Method readMethod;
		protected Method writeMethod;
		protected final Set<Annotation> annotations = new LinkedHashSet<Annotation>();
		
		protected final BeanInfo beanInfo;
		protected final String propertyName;

		public PropertyDescriptorImpl(BeanInfo beanInfo, String propertyName) {
			this.beanInfo = beanInfo;
			this.propertyName = propertyName;
		}
		
		@Override
		public String getPropertyName() {
			return propertyName;
		}

		@Override
		public Class<?> getPropertyType() {
			// Uses the getter's return type, or the setter's single parameter type when there is
			// no getter, so at least one of the two must be set.
			return readMethod != null ? readMethod.getReturnType() : writeMethod.getParameterTypes()[0];
		}

		@Override
		public final boolean isReadable() {
			return readMethod != null;
		}

		@Override
		public final boolean isWriteable() {
			return writeMethod != null;
		}

		@Override
		public Method getReadMethod() {
			return readMethod;
		}

		@Override
		public Method getWriteMethod() {
			return writeMethod;
		}

		@Override
		public final void setPropertyValue(Object bean, Object value) {
			try {
				// Any failure, including a null write method or an exception thrown by the setter
				// itself, is rethrown wrapped in an IllegalStateException.
				writeMethod.invoke(bean, value);
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public final Object getPropertyValue(Object bean) {
			try {
				return readMethod.invoke(bean);
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Set<Annotation> getAnnotations() {
			return annotations;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <AnnotationType extends Annotation> AnnotationType getAnnotation(Class<AnnotationType> annotationType) {
			// Linear scan over the annotations merged from getter and setter; the first one of
			// exactly the requested type is returned, otherwise null.
			for (Annotation annotation : annotations) {
				if (annotation.annotationType().equals(annotationType)) {
					return (AnnotationType) annotation;
				}
			}
			return null;
		}

		@Override
		public String toFullyQualifiedId() {
			// For example, an int property count on class p.Foo gives "int p.Foo::count".
			return getPropertyType().toString() + ' ' + beanInfo.getBeanClass().getName() + "::" + getPropertyName();
		}

		@Override
		public boolean equals(Object o) {
			// Two descriptors are equal when property type, owning class name and property name
			// all match.
			return o instanceof PropertyDescriptorImpl && toFullyQualifiedId().equals(((PropertyDescriptorImpl)o).toFullyQualifiedId());
		}
	};
	
	
	/**
	 * Returns the live map, not a copy; Introspector removes ignored entries through it.
	 */
	public final Map<String,PropertyDescriptor> getPropertyMap() {
		return properties;
	}
	
	public final Collection<PropertyDescriptor> getProperties() {
		return properties.values();
	}
	
	public Class<?> getBeanClass() {
		return beanClass;
	}

	public String getName()
	{
		return beanClass.getName();
	}

	/**
	 * Returns the hash code of the bean description.
	 *
	 * @return the hash code in the range <code>Integer.MIN_VALUE .. Integer.MAX_VALUE</code>
	 */
	@Override
	public int hashCode()
	{
		// Consistent with equals, which also compares only the bean class.
		return beanClass.hashCode();
	}

	/**
	 * Two objects are equal if they are both instances of this type and represent the bean description
	 * of the same class.
	 *
	 * @param obj  the other object to compare
	 *
	 * @return returns true if <code>this.getBeanClass().equals(((BeanInfo)obj).getBeanClass())</code>
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BeanInfo other = (BeanInfo) obj;
		if (beanClass == null) {
			if (other.beanClass != null)
				return false;
		} else if (!beanClass.equals(other.beanClass))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "BeanInfo [beanClass=" + beanClass + "]";
	}
}
