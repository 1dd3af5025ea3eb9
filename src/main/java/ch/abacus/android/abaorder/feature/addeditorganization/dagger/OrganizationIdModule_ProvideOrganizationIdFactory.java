/*
 * Adapts OrganizationIdModule to a Dagger Factory. Both get and the static proxy call
 * provideOrganizationId on the module each time, with no null check, so a null id passes straight
 * through.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

public final class OrganizationIdModule_ProvideOrganizationIdFactory implements Factory<String> {
  private final OrganizationIdModule module;

  public OrganizationIdModule_ProvideOrganizationIdFactory(OrganizationIdModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public String get() {
    return module.provideOrganizationId();
  }

  /**
   * Called by the component's initialize to make the id provider.
   */
  public static Factory<String> create(OrganizationIdModule module) {
    return new OrganizationIdModule_ProvideOrganizationIdFactory(module);
  }

  public static String proxyProvideOrganizationId(OrganizationIdModule instance) {
    return instance.provideOrganizationId();
  }
}
