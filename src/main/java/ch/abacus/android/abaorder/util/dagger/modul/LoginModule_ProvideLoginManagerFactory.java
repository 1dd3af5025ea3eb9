/*
 * Gives Dagger a LoginManager by resolving nine dependency providers and passing their results to
 * the module's provideLoginManager. The constructor and create only store the providers, so
 * nothing is built until get is called. The instance is not cached here: each get builds a new
 * manager, so single-instance reuse for the @Singleton binding has to come from whatever wraps
 * this factory. proxyProvideLoginManager offers the same construction for values that have already
 * been resolved.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginModule_ProvideLoginManagerFactory implements Factory<LoginManager> {
  /**
   * The module whose provideLoginManager performs the construction.
   */
  private final LoginModule module;

  /**
   * One Provider per collaborator, in the parameter order of provideLoginManager; none of them is
   * called before get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AbaOrderAccountManager> accountManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<DocumentStoreApiClient> documentStoreApiClientProvider;

  private final Provider<AbaSkyCblHttpClientFactory> abaSkyCblHttpClientFactoryProvider;

  private final Provider<ReplicationManager> replicationManagerProvider;

  private final Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider;

  private final Provider<EventReporter> eventReporterProvider;

  /**
   * Only assigns fields, so creating the factory never triggers creation of a dependency, even a
   * costly one such as the replication manager.
   */
  public LoginModule_ProvideLoginManagerFactory(
      LoginModule module,
      Provider<Context> contextProvider,
      Provider<AbaOrderAccountManager> accountManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<DocumentStoreApiClient> documentStoreApiClientProvider,
      Provider<AbaSkyCblHttpClientFactory> abaSkyCblHttpClientFactoryProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider,
      Provider<EventReporter> eventReporterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.documentStoreApiClientProvider = documentStoreApiClientProvider;
    this.abaSkyCblHttpClientFactoryProvider = abaSkyCblHttpClientFactoryProvider;
    this.replicationManagerProvider = replicationManagerProvider;
    this.abaOrderNotificationManagerProvider = abaOrderNotificationManagerProvider;
    this.eventReporterProvider = eventReporterProvider;
  }

  @Override
  public LoginManager get() {
    // Calls get on all nine providers in parameter order and then passes the results to the
    // module. Any provider that is not scoped builds a fresh object on each call. A null from the
    // module makes checkNotNull throw a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideLoginManager(
            contextProvider.get(),
            accountManagerProvider.get(),
            preferenceManagerProvider.get(),
            accountRepositoryProvider.get(),
            documentStoreApiClientProvider.get(),
            abaSkyCblHttpClientFactoryProvider.get(),
            replicationManagerProvider.get(),
            abaOrderNotificationManagerProvider.get(),
            eventReporterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor; it returns the Factory interface type so callers do not
   * depend on this class.
   */
  public static Factory<LoginManager> create(
      LoginModule module,
      Provider<Context> contextProvider,
      Provider<AbaOrderAccountManager> accountManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<DocumentStoreApiClient> documentStoreApiClientProvider,
      Provider<AbaSkyCblHttpClientFactory> abaSkyCblHttpClientFactoryProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider,
      Provider<EventReporter> eventReporterProvider) {
    return new LoginModule_ProvideLoginManagerFactory(
        module,
        contextProvider,
        accountManagerProvider,
        preferenceManagerProvider,
        accountRepositoryProvider,
        documentStoreApiClientProvider,
        abaSkyCblHttpClientFactoryProvider,
        replicationManagerProvider,
        abaOrderNotificationManagerProvider,
        eventReporterProvider);
  }

  /**
   * Calls the module directly with values already resolved; it skips the providers and also the
   * null check that get applies.
   */
  public static LoginManager proxyProvideLoginManager(
      LoginModule instance,
      Context context,
      AbaOrderAccountManager accountManager,
      PreferenceManager preferenceManager,
      AccountRepository accountRepository,
      DocumentStoreApiClient apiClient,
      AbaSkyCblHttpClientFactory httpClientFactory,
      ReplicationManager replicationManager,
      AbaOrderNotificationManager abaOrderNotificationManager,
      EventReporter eventReporter) {
    return instance.provideLoginManager(
        context,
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
