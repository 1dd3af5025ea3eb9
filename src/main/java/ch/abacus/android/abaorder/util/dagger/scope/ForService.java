package ch.abacus.android.abaorder.util.dagger.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * A scoping annotation for Service-level singletons.
 */
@Documented
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ForService {
}
