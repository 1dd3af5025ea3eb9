package ch.abacus.android.lib.viewmodel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Optional annotation on fields of type {@link ch.abacus.android.lib.viewmodel.forms.ComponentAdapter ComponentAdapter}.
 * <p>An adapter for the same component of the viewModel is still required.
 * <p>If the binding does not find an adapter than it will use the adapter of the {@link ProvidesAdapter ProvidesAdapter}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindAdapter {
    /**
     * Component the adapter is used for.
     * <p>For components where the same adapter should be used for different viewModels.
     *
     * @return Resource id of the component.
     */
    int ofComponent();
}
