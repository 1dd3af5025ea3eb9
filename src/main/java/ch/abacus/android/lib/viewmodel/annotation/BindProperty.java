package ch.abacus.android.lib.viewmodel.annotation;

import ch.abacus.android.lib.viewmodel.conversion.NOOPSerializer;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation on fields bound as plain properties.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindProperty {
    /**
     * @return Serializer.
     */
    Class<? extends Serializer> serializer() default NOOPSerializer.class;
}
