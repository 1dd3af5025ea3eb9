/*
 * Builds the Couchbase Lite graph: one Manager, a scoped configuration database opened from it,
 * and a scoped ReplicationManager. The Manager's default HTTP client factory is set before the
 * Manager is returned, so no other provider sees it without that factory. The main Database and
 * the downloader over it are unscoped, so each injection reads whatever database the replication
 * manager holds at that moment. If the Manager cannot be created or the configuration database
 * cannot be opened, an IllegalStateException is thrown instead of injecting null.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Couchbase Lite: one Manager, the local configuration database (accounts) and the replicated
 * main database, which the replication manager owns and switches per account.
 */
@Module
public class CouchBaseLiteModule {

    /**
     * The name under which the Manager opens the configuration database. Changing it points the
     * app at a different store.
     */
    private static final String CONFIGURATION_DATABASE = "configuration";

    @Provides
    @Singleton
    Manager provideManager(@ForApplication @NonNull Context context,
                           @NonNull AbaSkyCblHttpClientFactory httpClientFactory) {
        try {
            // An IOException while creating the Manager is wrapped as an IllegalStateException.
            // The first request for the Manager then fails with the original cause attached.
            final Manager manager = new Manager(new AndroidContext(context), Manager.DEFAULT_OPTIONS);
            // Replications take this factory, so their requests carry the account's access token.
            manager.setDefaultHttpClientFactory(httpClientFactory);
            return manager;
        } catch (IOException e) {
            throw new IllegalStateException("Could not create the Couchbase Lite manager.", e);
        }
    }

    @Provides
    @Singleton
    @Named("Configuration")
    Database provideConfigurationDatabase(@NonNull Manager manager) {
        try {
            // A CouchbaseLiteException here is wrapped the same way as the Manager failure, so the
            // @Provides method declares no checked exception.
            return manager.getDatabase(CONFIGURATION_DATABASE);
        } catch (CouchbaseLiteException e) {
            throw new IllegalStateException("Could not open the configuration database.", e);
        }
    }

    @Provides
    @Singleton
    ReplicationManager provideCouchbaseLiteReplicationManager(@ForApplication @NonNull Context context,
                                                              @NonNull Manager manager,
                                                              @NonNull OrderManager orderManager,
                                                              @NonNull AccountRepository accountRepository,
                                                              @NonNull ConfigurationManager configurationManager) {
        // Receives the same singleton Manager whose HTTP client factory was set above.
        return new ReplicationManager(context, manager, orderManager, accountRepository, configurationManager);
    }

    /**
     * Unscoped: the replication manager switches its database with the account, so each injection
     * gets the current one.
     */
    @Provides
    Database provideDatabase(@NonNull ReplicationManager replicationManager) {
        return replicationManager.getDatabase();
    }

    /**
     * Takes the Database current at injection time. A downloader injected before an account switch
     * keeps reading the database it was built with.
     */
    @Provides
    CouchbaseLiteDownloader providePicassoCouchbaseLiteDownloader(@NonNull Database database) {
        return new CouchbaseLiteDownloader(database);
    }
}
