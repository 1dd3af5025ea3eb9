/*
 * Supplies the ModelMapper<Organization> that RepositoryModule builds, with no dependencies beyond
 * the module itself. Each get() call runs provideOrganizationMapper again.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.organization.Organization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideOrganizationMapperFactory implements Factory<ModelMapper<Organization>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideOrganizationMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Organization> get() {
    // A null from the module is turned into a NullPointerException with this message, not
    // returned.
    return Preconditions.checkNotNull(module.provideOrganizationMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Organization>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideOrganizationMapperFactory(module);
  }

  /**
   * Same module call as get(), but without the null check, so a null from the module reaches the
   * caller.
   */
  public static ModelMapper<Organization> proxyProvideOrganizationMapper(RepositoryModule instance) {
    return instance.provideOrganizationMapper();
  }
}
