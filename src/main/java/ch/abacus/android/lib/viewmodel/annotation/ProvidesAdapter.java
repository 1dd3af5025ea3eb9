package ch.abacus.android.lib.viewmodel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that supplies the default adapter for one component, used by any field binding of
 * that component that names no adapter itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ProvidesAdapter {
    /**
     * Component the adapter is used for.
     * <p>If a field binding does not provide an adapter it will use this adapter by default.
     *
     * @return Resource id of the component.
     */
    int forComponent();
}
