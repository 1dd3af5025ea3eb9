/*
 * Hands out Customer mappers by calling the stored module's provideCustomerMapper.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.address.customer.Customer;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideCustomerMapperFactory implements Factory<ModelMapper<Customer>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideCustomerMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Customer> get() {
    // Nothing is cached here, so every get returns a new mapper; a null return becomes a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCustomerMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Customer>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideCustomerMapperFactory(module);
  }

  /**
   * Calls the module directly and, unlike get, does not check for null.
   */
  public static ModelMapper<Customer> proxyProvideCustomerMapper(RepositoryModule instance) {
    return instance.provideCustomerMapper();
  }
}
