package ch.abacus.android.lib.viewmodel.annotation;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.NOOPConverter;
import ch.abacus.android.lib.viewmodel.recyclerview.BasicRecyclerViewAdapter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation on fields bound to a list component.
 * <p>A list adapter for the same viewModel component is required.</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindList {
    /**
     * @return Resource id of the component.
     */
    int component();

    /**
     * @return List adapter
     */
    Class<? extends BasicRecyclerViewAdapter> listAdapter();

    /**
     * @return Converter
     */
    Class<? extends Converter> converter() default NOOPConverter.class;
}
