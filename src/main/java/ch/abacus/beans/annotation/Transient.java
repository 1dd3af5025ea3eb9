package ch.abacus.beans.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JavaBeans property accessor as transient. This annotation is conceptually parallel to the
 * {@code transient} keyword in the {@link java.io.Serializable} pattern.
 *
 * @see java.io.Serializable
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transient {
}
