package ch.abacus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Requires that the annotated type declares a constructor with the given access modifier
 * and parameter types.
 */
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RequireConstructor {
    Accessibility access() default Accessibility.PUBLIC;

    /**
     * Decides how each declared parameter type must relate to the corresponding entry in params.
     */
    Assignability assignability() default Assignability.SAME_TYPE_AS;

    /**
     * Empty by default, which requires a no-argument constructor.
     */
    Class<?>[] params() default {};
}
