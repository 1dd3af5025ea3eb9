/*
 * Supplies LoginPresenter instances to Dagger. The factory holds one provider for each of the
 * seven constructor dependencies. Each get() asks every provider for a value and passes the values
 * to the presenter constructor in its parameter order, so each call yields a new presenter bound
 * to the provided view. create() is a static route to the same constructor.
 */
package ch.abacus.android.abaorder.feature.login;

import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<NetworkInfo> networkInfoProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<ReplicationManager> replicationManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<LoginContract.View> loginViewProvider;

  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() runs.
   */
  public LoginPresenter_Factory(
      Provider<NetworkInfo> networkInfoProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<LoginContract.View> loginViewProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider) {
    this.networkInfoProvider = networkInfoProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.replicationManagerProvider = replicationManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.loginViewProvider = loginViewProvider;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
  }

  @Override
  public LoginPresenter get() {
    // The providers are queried on every call, so the providers' own scoping decides whether
    // dependencies are shared between presenters. The argument order must match LoginPresenter's
    // constructor, with the view before the catalog store.
    return new LoginPresenter(
        networkInfoProvider.get(),
        loginManagerProvider.get(),
        replicationManagerProvider.get(),
        preferenceManagerProvider.get(),
        accountRepositoryProvider.get(),
        loginViewProvider.get(),
        catalogFileStoreProvider.get());
  }

  /**
   * Wraps the same providers in a new factory without calling any of them.
   */
  public static Factory<LoginPresenter> create(
      Provider<NetworkInfo> networkInfoProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<LoginContract.View> loginViewProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider) {
    return new LoginPresenter_Factory(
        networkInfoProvider,
        loginManagerProvider,
        replicationManagerProvider,
        preferenceManagerProvider,
        accountRepositoryProvider,
        loginViewProvider,
        catalogFileStoreProvider);
  }
}
