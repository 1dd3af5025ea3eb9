/*
 * Marks an activity class with the layout resource id that InjectContentProcessor sets as its
 * content view; subclasses inherit the mark.
 */
package ch.abacus.android.lib.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectContent {

    int value();

}
