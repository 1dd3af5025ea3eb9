/*
 * Builds a new OrganizationsPresenter on each get() call. It pulls a repository and a preference
 * manager from the two providers at that moment rather than at construction, so the providers
 * decide whether instances are shared.
 */
package ch.abacus.android.abaorder.feature.orders.organizations;

import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizationsPresenter_Factory implements Factory<OrganizationsPresenter> {
  private final Provider<OrganizationsRepository> organizationsRepositoryProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public OrganizationsPresenter_Factory(
      Provider<OrganizationsRepository> organizationsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.organizationsRepositoryProvider = organizationsRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public OrganizationsPresenter get() {
    // Each call asks both providers again, in argument order: repository first, then preference
    // manager.
    return new OrganizationsPresenter(
        organizationsRepositoryProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a factory without calling them yet.
   */
  public static Factory<OrganizationsPresenter> create(
      Provider<OrganizationsRepository> organizationsRepositoryProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new OrganizationsPresenter_Factory(
        organizationsRepositoryProvider, preferenceManagerProvider);
  }
}
