/*
 * Wraps the module's providesOrganizationManager in a Factory. Each get() asks the provider for a
 * PreferenceManager, passes it to the module and rejects a null result. The factory caches
 * nothing, so every call creates a new OrganizationManager.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the OrganizationManager, which reads the active organization from the preferences.
 */
public final class AbaOrderModule_ProvidesOrganizationManagerFactory implements Factory<OrganizationManager> {
  private final AbaOrderModule module;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AbaOrderModule_ProvidesOrganizationManagerFactory(AbaOrderModule module, Provider<PreferenceManager> preferenceManagerProvider) {
    this.module = module;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public OrganizationManager get() {
    // The preference provider is asked once per get(). A null from the module makes checkNotNull
    // throw a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesOrganizationManager(preferenceManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrganizationManager> create(AbaOrderModule module, Provider<PreferenceManager> preferenceManagerProvider) {
    return new AbaOrderModule_ProvidesOrganizationManagerFactory(module, preferenceManagerProvider);
  }

  /** Proxies {@link AbaOrderModule#providesOrganizationManager(PreferenceManager)}. */
  public static OrganizationManager proxyProvidesOrganizationManager(AbaOrderModule instance, PreferenceManager preferenceManager) {
    // Uses the PreferenceManager the caller supplies, with no provider and no null check.
    return instance.providesOrganizationManager(preferenceManager);
  }
}
