package ch.abacus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Requires that the annotated type is declared with the given access modifier.
 */
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RequireClass {
    /**
     * Retention CLASS means this is not readable through runtime reflection; PUBLIC is required
     * unless stated otherwise.
     */
    Accessibility access() default Accessibility.PUBLIC;
}
