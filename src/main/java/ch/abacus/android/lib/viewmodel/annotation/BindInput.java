package ch.abacus.android.lib.viewmodel.annotation;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.NOOPConverter;
import ch.abacus.android.lib.viewmodel.conversion.NOOPSerializer;
import ch.abacus.android.lib.viewmodel.forms.ComponentAdapter;
import ch.abacus.android.lib.viewmodel.serialization.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation on fields bound to an input component.
 * <p>An adapter for the same component is required.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindInput {
    /**
     * @return Resource id of the component.
     */
    int component();

    /**
     * @return Converter.
     */
    Class<? extends Converter> converter() default NOOPConverter.class;

    /**
     * @return Serializer.
     */
    Class<? extends Serializer> serializer() default NOOPSerializer.class;

    /**
     * @return Adapter.
     */
    Class<? extends ComponentAdapter> componentAdapter() default ComponentAdapter.None.class;
}
