package ch.abacus.android.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for methods called when an activity result occurs
 *
 * @return activity request codes
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnActivityResult {
    /**
     * Request codes this method handles. Retained at runtime so it can be found through
     * reflection.
     */
    int[] value();
}
