/*
 * Gives Dagger the AbacusCloudAccount mapper by calling provideAbacusCloudAccountMapper on the
 * module instance it was built with.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideAbacusCloudAccountMapperFactory implements Factory<ModelMapper<AbacusCloudAccount>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideAbacusCloudAccountMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<AbacusCloudAccount> get() {
    // Each call runs the module method again, so callers get a new mapper every time; a null
    // return becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideAbacusCloudAccountMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<AbacusCloudAccount>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideAbacusCloudAccountMapperFactory(module);
  }

  /**
   * Calls the module directly, without the null check that get applies.
   */
  public static ModelMapper<AbacusCloudAccount> proxyProvideAbacusCloudAccountMapper(RepositoryModule instance) {
    return instance.provideAbacusCloudAccountMapper();
  }
}
