/*
 * Supplies four Android system services to the dependency graph. Each one is fetched with
 * getSystemService on the application context stored at construction. The @Singleton scope lets
 * the component look each service up once and reuse it.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Android system services, looked up through the application context this module is built with.
 */
@Module
public class AndroidSystemServiceModule {

    /**
     * This is always the Application passed to the constructor, so the lookups are not tied to any
     * activity's lifetime.
     */
    private final Context context;

    public AndroidSystemServiceModule(Application application) {
        this.context = application;
    }

    @Provides
    @Singleton
    ConnectivityManager provideConnectivityManager() {
        // getSystemService returns Object, so the cast must match the service name constant. A
        // null result is rejected by the factory's null check.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    LocationManager provideLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides
    @Singleton
    NotificationManager provideNotificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    @Singleton
    Vibrator provideVibrator() {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
