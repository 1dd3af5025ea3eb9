/*
 * Supplies a PingRepository by handing a Database and a ModelMapper<Ping> to
 * RepositoryModule.providePingRepository. The providers are stored untouched at construction and
 * resolved only inside get(), database first, then mapper. A null repository from the module is
 * rejected with a NullPointerException.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingRepository;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidePingRepositoryFactory implements Factory<PingRepository> {
  private final RepositoryModule module;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Ping>> modelMapperProvider;

  public RepositoryModule_ProvidePingRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Ping>> modelMapperProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public PingRepository get() {
    // Every call re-queries both providers and calls the module again, so this factory itself
    // keeps no repository instance.
    return Preconditions.checkNotNull(module.providePingRepository(databaseProvider.get(), modelMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PingRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Ping>> modelMapperProvider) {
    return new RepositoryModule_ProvidePingRepositoryFactory(module, databaseProvider, modelMapperProvider);
  }

  /**
   * Uses already-resolved arguments and returns the module result without checking it for null.
   */
  public static PingRepository proxyProvidePingRepository(RepositoryModule instance,
      Database database, ModelMapper<Ping> modelMapper) {
    return instance.providePingRepository(database, modelMapper);
  }
}
