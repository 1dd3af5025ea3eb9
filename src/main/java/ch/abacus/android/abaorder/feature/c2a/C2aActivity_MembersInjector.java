/*
 * Fills the three injected fields of C2aActivity from their providers when the component calls
 * injectMembers. The static inject methods set one field each from a given provider.
 */
package ch.abacus.android.abaorder.feature.c2a;

import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The fields are written directly, so they must stay at least package-visible in C2aActivity and
 * in the same package as this class.
 */
public final class C2aActivity_MembersInjector implements MembersInjector<C2aActivity> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<OrganizationsRepository> organizationsRepositoryProvider;

  public C2aActivity_MembersInjector(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<OrganizationsRepository> organizationsRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.organizationsRepositoryProvider = organizationsRepositoryProvider;
  }

  /**
   * The static entry point has the same effect as the constructor.
   */
  public static MembersInjector<C2aActivity> create(
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<OrganizationsRepository> organizationsRepositoryProvider) {
    return new C2aActivity_MembersInjector(
        accountRepositoryProvider, objectMapperProvider, organizationsRepositoryProvider);
  }

  @Override
  public void injectMembers(C2aActivity instance) {
    // A null activity fails here with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether the activity gets shared or new objects
    // depends on how each provider is scoped.
    instance.accountRepository = accountRepositoryProvider.get();
    instance.objectMapper = objectMapperProvider.get();
    instance.organizationsRepository = organizationsRepositoryProvider.get();
  }

  /**
   * These set one field each and do not null-check the instance, unlike injectMembers.
   */
  public static void injectAccountRepository(
      C2aActivity instance, Provider<AccountRepository> accountRepositoryProvider) {
    instance.accountRepository = accountRepositoryProvider.get();
  }

  public static void injectObjectMapper(
      C2aActivity instance, Provider<ObjectMapper> objectMapperProvider) {
    instance.objectMapper = objectMapperProvider.get();
  }

  public static void injectOrganizationsRepository(
      C2aActivity instance, Provider<OrganizationsRepository> organizationsRepositoryProvider) {
    instance.organizationsRepository = organizationsRepositoryProvider.get();
  }
}
