/*
 * Binds the LoginManager interface to one concrete login manager that is built from nine
 * collaborators. Dagger resolves each collaborator and passes it in. Callers depend only on the
 * LoginManager type and never see which class is constructed here.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.login.manager.AbaSkyLoginManager;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LoginModule {

  @Provides
  @Singleton
  LoginManager provideLoginManager(@ForApplication @NonNull Context context,
                                   @NonNull AbaOrderAccountManager accountManager,
                                   @NonNull PreferenceManager preferenceManager,
                                   @NonNull AccountRepository accountRepository,
                                   @NonNull DocumentStoreApiClient apiClient,
                                   @NonNull AbaSkyCblHttpClientFactory httpClientFactory,
                                   @NonNull ReplicationManager replicationManager,
                                   @NonNull AbaOrderNotificationManager abaOrderNotificationManager,
                                   @NonNull EventReporter eventReporter) {
    // Each argument is handed on unchanged in the order it was received; the module keeps no
    // reference to any of them.
    return new AbaSkyLoginManager(context,
                                  accountManager,
                                  preferenceManager,
                                  accountRepository,
                                  apiClient,
                                  httpClientFactory,
                                  replicationManager,
                                  abaOrderNotificationManager,
                                  eventReporter);
  }
}
