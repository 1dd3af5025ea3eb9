/*
 * Dagger module that builds the order, organization, notification and configuration managers.
 * ConfigurationManager takes the notification manager provided here, so Dagger creates that one
 * first. PreferenceManager, the ModelMapper for Configuration and the @ForApplication Context are
 * not provided in this module and must be bound elsewhere in the component. Without them the graph
 * does not compile.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The app's own managers, one instance each per component.
 */
@Module
public class AbaOrderModule {

    @Provides
    @Singleton
    OrderManager providesOrderManager() {
        // Needs no dependencies, so its factory holds only the module.
        return new OrderManager();
    }

    @Provides
    @Singleton
    OrganizationManager providesOrganizationManager(@NonNull PreferenceManager preferenceManager) {
        // The PreferenceManager comes from the component and is handed to the constructor.
        return new OrganizationManager(preferenceManager);
    }

    @Provides
    @Singleton
    AbaOrderNotificationManager providesNotificationManager(@ForApplication @NonNull Context context) {
        return new AbaOrderNotificationManager(context);
    }

    @Provides
    @Singleton
    ConfigurationManager providesConfigurationManager(@ForApplication @NonNull Context context,
                                                      @NonNull ModelMapper<Configuration> modelMapper,
                                                      @NonNull AbaOrderNotificationManager abaOrderNotificationManager) {
        // Receives the same @Singleton notification manager that the component gives to everyone
        // else, not a separate one.
        return new ConfigurationManager(context, modelMapper, abaOrderNotificationManager);
    }
}
