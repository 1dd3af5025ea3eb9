/*
 * Describes one bean property by name, type, optional getter and setter and their merged
 * annotations, and reads or writes its value on a given bean through those accessors.
 */
package ch.abacus.android.lib.util.beans;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Set;

public interface PropertyDescriptor
{
	String getPropertyName();

	Class<?> getPropertyType();

	boolean isReadable();

	boolean isWriteable();

	Method getReadMethod();

	Method getWriteMethod();

	void setPropertyValue(Object bean, Object value);

	Object getPropertyValue(Object bean);

	Set<Annotation> getAnnotations();

	<AnnotationType extends Annotation> AnnotationType getAnnotation(Class<AnnotationType> annotationType);

	String toFullyQualifiedId();
}
