/*
 * Builds the object graph that supplies EditPositionActivity with an EditPositionPresenter. A
 * caller sets an EditPositionPresenterModule and an ApplicationComponent on the Builder, and
 * build() refuses to go on without both. initialize wires the providers once. Three providers read
 * the module: the view, the order document id and the position unique id. Six forward to
 * ApplicationComponent getters, and all nine feed EditPositionPresenter_Factory. The wrappers
 * shown here call nothing while being wired; each reads from the module or the parent component
 * only when its get() runs, which happens once inject hands the activity to the members injector.
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.feature.editposition.EditPositionActivity;
import ch.abacus.android.abaorder.feature.editposition.EditPositionActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.editposition.EditPositionContract;
import ch.abacus.android.abaorder.feature.editposition.EditPositionPresenter;
import ch.abacus.android.abaorder.feature.editposition.EditPositionPresenter_Factory;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerEditPositionComponent implements EditPositionComponent {
  /**
   * Set once in initialize. In the code shown it is used only to build the members injector. No
   * caching wrapper is applied to it here, so each get() goes straight to the presenter factory.
   */
  private Provider<EditPositionPresenter> editPositionPresenterProvider;

  /**
   * Also set once in initialize; inject() delegates to it for every activity it is given.
   */
  private MembersInjector<EditPositionActivity> editPositionActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that both
   * dependencies are set.
   */
  private DaggerEditPositionComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The module and component references are read from the builder at this point. Calling a Builder
   * setter after build() therefore does not change this component.
   */
  private void initialize(final Builder builder) {

    Provider<String> provideOrderDocumentIdProvider =
        EditPositionPresenterModule_ProvideOrderDocumentIdFactory.create(
            builder.editPositionPresenterModule);

    Provider<String> providePositionUniqueIdProvider =
        EditPositionPresenterModule_ProvidePositionUniqueIdFactory.create(
            builder.editPositionPresenterModule);

    // The six wrappers below call their ApplicationComponent getter on every get(). They return
    // whatever the parent returns at that moment, and throw NullPointerException if it returns
    // null.
    Provider<OrdersRepository> getOrderRepositoryProvider =
        new OrdersRepositoryProvider(builder.applicationComponent);

    Provider<ModelMapper<Employee>> provideEmployeeMapperProvider =
        new EmployeeMapperProvider(builder.applicationComponent);

    Provider<ModelMapper<ServiceObject>> provideServiceObjectMapperProvider =
        new ServiceObjectMapperProvider(builder.applicationComponent);

    Provider<UseCaseHandler> getUseCaseHandlerProvider =
        new UseCaseHandlerProvider(builder.applicationComponent);

    Provider<PreferenceManager> getSharedPreferenceManagerProvider =
        new SharedPreferenceManagerProvider(builder.applicationComponent);

    Provider<OrderManager> getOrderManagerProvider =
        new OrderManagerProvider(builder.applicationComponent);

    // This is the same view object that was passed to the module's constructor.
    Provider<EditPositionContract.View> provideOrderContractViewProvider =
        EditPositionPresenterModule_ProvideOrderContractViewFactory.create(
            builder.editPositionPresenterModule);

    // The arguments are positional. The two String providers come first, order document id and
    // then position unique id. Swapping them would still compile but would give the presenter the
    // wrong ids.
    this.editPositionPresenterProvider =
        EditPositionPresenter_Factory.create(
            provideOrderDocumentIdProvider,
            providePositionUniqueIdProvider,
            getOrderRepositoryProvider,
            provideEmployeeMapperProvider,
            provideServiceObjectMapperProvider,
            getUseCaseHandlerProvider,
            getSharedPreferenceManagerProvider,
            getOrderManagerProvider,
            provideOrderContractViewProvider);

    this.editPositionActivityMembersInjector =
        EditPositionActivity_MembersInjector.create(editPositionPresenterProvider);
  }

  @Override
  public void inject(EditPositionActivity editPositionActivity) {
    // Runs the injector built in initialize, which draws the presenter from
    // editPositionPresenterProvider.
    editPositionActivityMembersInjector.injectMembers(editPositionActivity);
  }

  /**
   * Collects the two required dependencies. The setters may be called in any order, and a second
   * call replaces the earlier value.
   */
  public static final class Builder {
    private EditPositionPresenterModule editPositionPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public EditPositionComponent build() {
      // The module is checked before the component, so when both are missing the message names
      // EditPositionPresenterModule.
      if (editPositionPresenterModule == null) {
        throw new IllegalStateException(
            EditPositionPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerEditPositionComponent(this);
    }

    public Builder editPositionPresenterModule(
        EditPositionPresenterModule editPositionPresenterModule) {
      // Null is rejected here with a NullPointerException, so build() only finds null when this
      // setter was never called.
      this.editPositionPresenterModule = Preconditions.checkNotNull(editPositionPresenterModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  private static class OrdersRepositoryProvider implements Provider<OrdersRepository> {
    private final ApplicationComponent applicationComponent;

    OrdersRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrdersRepository get() {
      // Throws NullPointerException with this message when the parent returns null, instead of
      // letting null reach the presenter.
      return Preconditions.checkNotNull(
          applicationComponent.getOrderRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EmployeeMapperProvider implements Provider<ModelMapper<Employee>> {
    private final ApplicationComponent applicationComponent;

    EmployeeMapperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ModelMapper<Employee> get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideEmployeeMapper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ServiceObjectMapperProvider implements Provider<ModelMapper<ServiceObject>> {
    private final ApplicationComponent applicationComponent;

    ServiceObjectMapperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ModelMapper<ServiceObject> get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideServiceObjectMapper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UseCaseHandlerProvider implements Provider<UseCaseHandler> {
    private final ApplicationComponent applicationComponent;

    UseCaseHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public UseCaseHandler get() {
      return Preconditions.checkNotNull(
          applicationComponent.getUseCaseHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SharedPreferenceManagerProvider implements Provider<PreferenceManager> {
    private final ApplicationComponent applicationComponent;

    SharedPreferenceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferenceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getSharedPreferenceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OrderManagerProvider implements Provider<OrderManager> {
    private final ApplicationComponent applicationComponent;

    OrderManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrderManager get() {
      // Like the other wrappers, this one caches nothing; each get() asks getOrderManager again.
      return Preconditions.checkNotNull(
          applicationComponent.getOrderManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
