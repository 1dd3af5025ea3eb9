/*
 * Wraps RepositoryModule.provideCatalogMapper as a Factory; this is the mapper that
 * provideCatalogsRepository receives.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideCatalogMapperFactory implements Factory<ModelMapper<Catalog>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideCatalogMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Catalog> get() {
    // Each get builds a new Catalog mapper through the module and fails with a
    // NullPointerException carrying this message if the module returns null.
    return Preconditions.checkNotNull(module.provideCatalogMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Catalog>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideCatalogMapperFactory(module);
  }

  /**
   * Makes the same module call without the null check.
   */
  public static ModelMapper<Catalog> proxyProvideCatalogMapper(RepositoryModule instance) {
    return instance.provideCatalogMapper();
  }
}
