/*
 * Creates OrganizationContract.Presenter instances for the component. It stores the presenter
 * module and ten providers, and get resolves each provider in parameter order and passes the
 * values to providePresenter. A null from the module raises NullPointerException. The component
 * calls create to make an instance. proxyProvidePresenter calls the module directly with values
 * that are already resolved.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationContract;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrganizationPresenterModule_ProvidePresenterFactory
    implements Factory<OrganizationContract.Presenter> {
  private final OrganizationPresenterModule module;

  /**
   * Supplies the organization id, the first providePresenter argument. It is the only provider
   * here whose value may be null.
   */
  private final Provider<String> documentIdProvider;

  private final Provider<ObjectMapper> jacksonObjectMapperProvider;

  private final Provider<OrganizationsRepository> organizationsProvider;

  private final Provider<TasksRepository> tasksProvider;

  private final Provider<ConfigurationManager> configManagerProvider;

  private final Provider<OrganizationManager> organizationManagerProvider;

  private final Provider<UseCaseHandler> useCaseProvider;

  private final Provider<AccountRepository> accountsProvider;

  private final Provider<NetworkInfo> networkProvider;

  /**
   * Supplies the Retrofit passed as the module's AbacusCloud-named parameter.
   */
  private final Provider<Retrofit> retrofitProvider;

  /**
   * Only stores references. No provider is called until get, so building the factory never touches
   * the application component.
   */
  public OrganizationPresenterModule_ProvidePresenterFactory(
      OrganizationPresenterModule module,
      Provider<String> documentIdProvider,
      Provider<ObjectMapper> jacksonObjectMapperProvider,
      Provider<OrganizationsRepository> organizationsProvider,
      Provider<TasksRepository> tasksProvider,
      Provider<ConfigurationManager> configManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<UseCaseHandler> useCaseProvider,
      Provider<AccountRepository> accountsProvider,
      Provider<NetworkInfo> networkProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.documentIdProvider = documentIdProvider;
    this.jacksonObjectMapperProvider = jacksonObjectMapperProvider;
    this.organizationsProvider = organizationsProvider;
    this.tasksProvider = tasksProvider;
    this.configManagerProvider = configManagerProvider;
    this.organizationManagerProvider = organizationManagerProvider;
    this.useCaseProvider = useCaseProvider;
    this.accountsProvider = accountsProvider;
    this.networkProvider = networkProvider;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Calls all ten providers on every invocation, so each service is requested again and a new
   * presenter is built each time. Only the module's result is null-checked, so a null id reaches
   * providePresenter while a null presenter throws NullPointerException with the message below.
   */
  @Override
  public OrganizationContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(
            documentIdProvider.get(),
            jacksonObjectMapperProvider.get(),
            organizationsProvider.get(),
            tasksProvider.get(),
            configManagerProvider.get(),
            organizationManagerProvider.get(),
            useCaseProvider.get(),
            accountsProvider.get(),
            networkProvider.get(),
            retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor. Its parameter order must match the argument order used in the
   * component's initialize.
   */
  public static Factory<OrganizationContract.Presenter> create(
      OrganizationPresenterModule module,
      Provider<String> documentIdProvider,
      Provider<ObjectMapper> jacksonObjectMapperProvider,
      Provider<OrganizationsRepository> organizationsProvider,
      Provider<TasksRepository> tasksProvider,
      Provider<ConfigurationManager> configManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<UseCaseHandler> useCaseProvider,
      Provider<AccountRepository> accountsProvider,
      Provider<NetworkInfo> networkProvider,
      Provider<Retrofit> retrofitProvider) {
    return new OrganizationPresenterModule_ProvidePresenterFactory(
        module,
        documentIdProvider,
        jacksonObjectMapperProvider,
        organizationsProvider,
        tasksProvider,
        configManagerProvider,
        organizationManagerProvider,
        useCaseProvider,
        accountsProvider,
        networkProvider,
        retrofitProvider);
  }

  /**
   * Calls the module with values the caller already has, skipping the providers and the null check
   * that get applies to the result.
   */
  public static OrganizationContract.Presenter proxyProvidePresenter(
      OrganizationPresenterModule instance,
      String organizationId,
      ObjectMapper objectMapper,
      OrganizationsRepository organizationsRepository,
      TasksRepository tasksRepository,
      ConfigurationManager configurationManager,
      OrganizationManager organizationManager,
      UseCaseHandler useCaseHandler,
      AccountRepository accountRepository,
      NetworkInfo networkInfo,
      Retrofit retrofit) {
    return instance.providePresenter(
        organizationId,
        objectMapper,
        organizationsRepository,
        tasksRepository,
        configurationManager,
        organizationManager,
        useCaseHandler,
        accountRepository,
        networkInfo,
        retrofit);
  }
}
