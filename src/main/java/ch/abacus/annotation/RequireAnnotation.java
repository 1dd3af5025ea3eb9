package ch.abacus.annotation;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Requires that a specific annotation is present on the annotated type.
 */
@Inherited
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RequireAnnotation {
    /**
     * Checked on the annotated type and, through Inherited, on its subclasses; kept in class files
     * but not visible by reflection at runtime.
     */
    Class<? extends Annotation> value();
}
