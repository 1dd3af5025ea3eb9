package ch.abacus.android.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for methods called when a permission request result occurs
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnPermissionRequestResult {
    /**
     * The single permission request code this method handles. Retained at runtime for reflective
     * lookup.
     */
    int value();
}
