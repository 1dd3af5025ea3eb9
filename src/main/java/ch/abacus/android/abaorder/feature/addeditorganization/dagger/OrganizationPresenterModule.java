/*
 * Builds the organization screen's presenter by passing ten inputs, in order, to
 * C2aOrganizationPresenter and returning it as OrganizationContract.Presenter. The id is the only
 * input allowed to be null. The Retrofit comes from the AbacusCloud-named binding.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.addeditorganization.C2aOrganizationPresenter;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationContract;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Provides;

import javax.inject.Named;

import retrofit2.Retrofit;

@dagger.Module
public class OrganizationPresenterModule {
  /**
   * The caller must supply every argument. The presenter factory in this package calls this once
   * per get, so each call yields a new presenter.
   */
  @Provides
  OrganizationContract.Presenter providePresenter(@Nullable String organizationId,
                                                  @NonNull ObjectMapper objectMapper,
                                                  @NonNull OrganizationsRepository organizationsRepository,
                                                  @NonNull TasksRepository tasksRepository,
                                                  @NonNull ConfigurationManager configurationManager,
                                                  @NonNull OrganizationManager organizationManager,
                                                  @NonNull UseCaseHandler useCaseHandler,
                                                  @NonNull AccountRepository accountRepository,
                                                  @NonNull NetworkInfo networkInfo,
                                                  @Named("AbacusCloud") @NonNull
                                                  Retrofit retrofit) {
    // Arguments follow the constructor's parameter order. The nullable organizationId is passed on
    // as is, and the presenter handles the null case.
    return new C2aOrganizationPresenter(organizationId,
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
