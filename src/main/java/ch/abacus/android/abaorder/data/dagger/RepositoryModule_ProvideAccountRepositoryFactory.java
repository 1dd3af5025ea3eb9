/*
 * Builds the AccountRepository by taking a Database, the AbacusCloudAccount mapper and the
 * AbaOrderAccountManager from their providers and passing them to
 * RepositoryModule.provideAccountRepository. The providers are stored at construction and read
 * only when get runs, so the dependencies are resolved lazily, once per call.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideAccountRepositoryFactory implements Factory<AccountRepository> {
  private final RepositoryModule module;

  /**
   * The module parameter this feeds is qualified as "Configuration", but the qualifier is not part
   * of this field's type. Whoever creates the factory must pass the provider for that named
   * Database, not the unqualified one.
   */
  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<AbacusCloudAccount>> modelMapperProvider;

  private final Provider<AbaOrderAccountManager> abaOrderAccountManagerProvider;

  public RepositoryModule_ProvideAccountRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<AbacusCloudAccount>> modelMapperProvider,
      Provider<AbaOrderAccountManager> abaOrderAccountManagerProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
    this.abaOrderAccountManagerProvider = abaOrderAccountManagerProvider;
  }

  @Override
  public AccountRepository get() {
    // Providers are read in argument order, database first; a null result from the module throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideAccountRepository(databaseProvider.get(), modelMapperProvider.get(), abaOrderAccountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<AbacusCloudAccount>> modelMapperProvider,
      Provider<AbaOrderAccountManager> abaOrderAccountManagerProvider) {
    return new RepositoryModule_ProvideAccountRepositoryFactory(module, databaseProvider, modelMapperProvider, abaOrderAccountManagerProvider);
  }

  /**
   * Skips the providers and the null check and takes values that are already built.
   */
  public static AccountRepository proxyProvideAccountRepository(RepositoryModule instance,
      Database database,
      ModelMapper<AbacusCloudAccount> modelMapper, AbaOrderAccountManager abaOrderAccountManager) {
    return instance.provideAccountRepository(database, modelMapper, abaOrderAccountManager);
  }
}
