/*
 * Dagger module that keeps the Application passed to its constructor and binds it as the app-wide
 * Context under the @ForApplication qualifier, once per component.
 */
package ch.abacus.android.abaorder.application.dagger;

import android.app.Application;
import android.content.Context;

import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    @ForApplication
    Context provideApplicationContext() {
        return application;
    }


}
