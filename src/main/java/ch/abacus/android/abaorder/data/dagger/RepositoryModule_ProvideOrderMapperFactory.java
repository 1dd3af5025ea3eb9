/*
 * Supplies the Order mapper, the one provideOrdersRepository receives, by calling the module's
 * provideOrderMapper.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.Order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideOrderMapperFactory implements Factory<ModelMapper<Order>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideOrderMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Order> get() {
    // Each get builds a new mapper through the module; a null result throws a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.provideOrderMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Order>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideOrderMapperFactory(module);
  }

  /**
   * Calls the module directly, with no null check.
   */
  public static ModelMapper<Order> proxyProvideOrderMapper(RepositoryModule instance) {
    return instance.provideOrderMapper();
  }
}
