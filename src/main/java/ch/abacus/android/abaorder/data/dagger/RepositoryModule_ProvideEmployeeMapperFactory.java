/*
 * Delegates to RepositoryModule.provideEmployeeMapper so Dagger can satisfy requests for the
 * Employee mapper.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.employee.Employee;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideEmployeeMapperFactory implements Factory<ModelMapper<Employee>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideEmployeeMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Employee> get() {
    // The module is called on every get, so each request gets a fresh mapper; if it returns null,
    // a NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(module.provideEmployeeMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Employee>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideEmployeeMapperFactory(module);
  }

  /**
   * Direct module call without the null check.
   */
  public static ModelMapper<Employee> proxyProvideEmployeeMapper(RepositoryModule instance) {
    return instance.provideEmployeeMapper();
  }
}
