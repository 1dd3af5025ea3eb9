package ch.abacus.android.abaorder.application;

import android.app.Application;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.application.dagger.ApplicationModule;
import ch.abacus.android.abaorder.application.dagger.DaggerApplicationComponent;
import ch.abacus.android.abaorder.data.address.AbacusAddressColor;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule;

import javax.inject.Inject;

/**
 * Builds the application-wide Dagger graph and resumes a stored login at start.
 */
public class AbaOrderApplication extends Application {

    @Inject
    LoginManager loginManager;

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the component is built, so it cannot rely on anything Dagger injects.
        AbacusAddressColor.initializeColorGenerator(this);
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .androidSystemServiceModule(new AndroidSystemServiceModule(this))
                .build();
        // Must run before loginManager is read below. Until then the field is null.
        applicationComponent.inject(this);

        // Silent re-login: a stored account restarts its token refresh and replication without
        // reporting a login event.
        if (loginManager.hasLogin()) {
            loginManager.login(false);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
