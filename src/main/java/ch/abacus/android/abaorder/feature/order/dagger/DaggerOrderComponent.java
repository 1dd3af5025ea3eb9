/*
 * Wires the order screen's dependencies: a Builder collects an OrderPresenterModule and an
 * ApplicationComponent, build() rejects either one if missing, and the constructor then runs
 * initialize once to create a graph of Provider objects. Most providers forward to one
 * ApplicationComponent getter and reject a null result; two read the module (document id and
 * view). These feed the OrderPresenter and BarcodeScanPresenter factories, and everything ends in
 * one MembersInjector that inject(OrderActivity) uses. The wrapper providers here call the
 * application component only inside their get method, not while the graph is being built.
 */
package ch.abacus.android.abaorder.feature.order.dagger;

import android.content.Context;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.barcode.BarcodeScanPresenter;
import ch.abacus.android.abaorder.feature.barcode.BarcodeScanPresenter_Factory;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.order.OrderActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.order.OrderContract;
import ch.abacus.android.abaorder.feature.order.OrderPresenter;
import ch.abacus.android.abaorder.feature.order.OrderPresenter_Factory;
import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements OrderComponent. Every field below is private and assigned only in initialize, so all
 * of them are non-null once the constructor returns.
 */
@SuppressWarnings("unchecked")
public final class DaggerOrderComponent implements OrderComponent {
    /**
     * Shared by three consumers: the OrderPresenter factory, the BarcodeScanPresenter factory and
     * the OrderActivity injector.
     */
    private Provider<OrderManager> getOrderManagerProvider;

    /**
     * Comes from the module rather than the application component, and is passed to both presenter
     * factories.
     */
    private Provider<String> provideOrderDocumentIdProvider;

    /**
     * Passed to both presenter factories.
     */
    private Provider<OrdersRepository> getOrderRepositoryProvider;

    private Provider<TasksRepository> provideTasksRepositoryProvider;

    /**
     * Passed to both presenter factories.
     */
    private Provider<UseCaseHandler> getUseCaseHandlerProvider;

    /**
     * Module-backed like the document id, but only the OrderPresenter factory receives it.
     */
    private Provider<OrderContract.View> provideOrderContractViewProvider;

    private Provider<PreferenceManager> getSharedPreferenceManagerProvider;

    /**
     * Passed to both presenter factories.
     */
    private Provider<OrganizationManager> providesOrganizationManagerProvider;

    private Provider<ConfigurationManager> getConfigurationManagerProvider;

    private Provider<NetworkInfo> providesNetworkInfoProvider;

    private Provider<EventReporter> getEventReporterProvider;

    private Provider<Context> provideApplicationContextProvider;

    /**
     * Handed to the activity injector, not used anywhere else in this class.
     */
    private Provider<OrderPresenter> orderPresenterProvider;

    /**
     * Needed only by the barcode presenter.
     */
    private Provider<CatalogProductsRepository> getCatalogsProductsRepositoryProvider;

    private Provider<ProductFullImageLoader> providesProductFullImageLoaderProvider;

    /**
     * Handed to the activity injector together with orderPresenterProvider.
     */
    private Provider<BarcodeScanPresenter> barcodeScanPresenterProvider;

    /**
     * Needed only by the activity injector.
     */
    private Provider<AttachmentFileStore> getAttachmentFileStoreProvider;

    /**
     * The single object inject uses; it ties together the order manager, both presenter providers
     * and the attachment store.
     */
    private MembersInjector<OrderActivity> orderActivityMembersInjector;

    /**
     * Reachable only through Builder.build, which has already checked that both inputs are set.
     */
    private DaggerOrderComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: Java passes a field's current value, so every provider must be assigned
     * before a factory receives it. If orderPresenterProvider were built before
     * provideOrderDocumentIdProvider, the factory would be handed null. Leaf providers therefore
     * come first, then the two presenters, then the injector.
     */
    private void initialize(final Builder builder) {

        this.getOrderManagerProvider =
                new OrderManagerProvider(builder.applicationComponent);

        // Wraps the builder's module, so each get returns the id the module was constructed with.
        this.provideOrderDocumentIdProvider =
                OrderPresenterModule_ProvideOrderDocumentIdFactory.create(builder.orderPresenterModule);

        this.getOrderRepositoryProvider =
                new OrdersRepositoryProvider(builder.applicationComponent);

        this.provideTasksRepositoryProvider =
                new TasksRepositoryProvider(builder.applicationComponent);

        this.getUseCaseHandlerProvider =
                new UseCaseHandlerProvider(builder.applicationComponent);

        this.provideOrderContractViewProvider =
                OrderPresenterModule_ProvideOrderContractViewFactory.create(builder.orderPresenterModule);

        this.getSharedPreferenceManagerProvider =
                new PreferenceManagerProvider(builder.applicationComponent);

        this.providesOrganizationManagerProvider =
                new OrganizationManagerProvider(builder.applicationComponent);

        this.getConfigurationManagerProvider =
                new ConfigurationManagerProvider(builder.applicationComponent);

        this.providesNetworkInfoProvider =
                new NetworkInfoProvider(builder.applicationComponent);

        this.getEventReporterProvider =
                new EventReporterProvider(builder.applicationComponent);

        this.provideApplicationContextProvider =
                new ApplicationContextProvider(builder.applicationComponent);

        // Receives twelve providers; their order must match OrderPresenter_Factory.create's
        // parameters, which puts the document id first and the view fifth.
        this.orderPresenterProvider =
                OrderPresenter_Factory.create(
                        provideOrderDocumentIdProvider,
                        getOrderRepositoryProvider,
                        provideTasksRepositoryProvider,
                        getUseCaseHandlerProvider,
                        provideOrderContractViewProvider,
                        getOrderManagerProvider,
                        getSharedPreferenceManagerProvider,
                        providesOrganizationManagerProvider,
                        getConfigurationManagerProvider,
                        providesNetworkInfoProvider,
                        getEventReporterProvider,
                        provideApplicationContextProvider);

        // Created after the OrderPresenter provider because only the barcode presenter needs
        // catalog products and the full image loader.
        this.getCatalogsProductsRepositoryProvider =
                new CatalogProductsRepositoryProvider(builder.applicationComponent);

        this.providesProductFullImageLoaderProvider =
                new ProductFullImageLoaderProvider(builder.applicationComponent);

        // Reuses the same Provider objects as the OrderPresenter for orders, document id, use-case
        // handler, order manager and organization manager. Whether both presenters end up with the
        // same instances depends on what the ApplicationComponent getters return.
        this.barcodeScanPresenterProvider =
                BarcodeScanPresenter_Factory.create(
                        getOrderRepositoryProvider,
                        provideOrderDocumentIdProvider,
                        getCatalogsProductsRepositoryProvider,
                        getUseCaseHandlerProvider,
                        getOrderManagerProvider,
                        providesOrganizationManagerProvider,
                        providesProductFullImageLoaderProvider);

        this.getAttachmentFileStoreProvider =
                new AttachmentFileStoreProvider(builder.applicationComponent);

        // Must come last, since it consumes both presenter providers built above.
        this.orderActivityMembersInjector =
                OrderActivity_MembersInjector.create(
                        getOrderManagerProvider,
                        orderPresenterProvider,
                        barcodeScanPresenterProvider,
                        getAttachmentFileStoreProvider);
    }

    /**
     * Every call goes through the one injector built at construction, so injecting several
     * activities reuses the same provider graph.
     */
    @Override
    public void inject(OrderActivity activity) {
        orderActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Both setters must be called before build, in any order. The setters reject null at once, so
     * build's checks only catch a setter that was never called; calling a setter twice keeps the
     * last value.
     */
    public static final class Builder {
        private OrderPresenterModule orderPresenterModule;
        private ApplicationComponent applicationComponent;

        private Builder() {}

        /**
         * Checks the module before the component. For example, if neither is set, the exception
         * names OrderPresenterModule's canonical class name followed by "must be set". Each call
         * creates a new component sharing this builder's module and application component.
         */
        public OrderComponent build() {
            if (orderPresenterModule == null) {
                throw new IllegalStateException(OrderPresenterModule.class.getCanonicalName() + " must be set");
            }

            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }

            return new DaggerOrderComponent(this);
        }

        /**
         * Returns this so the two setters can be chained before build.
         */
        public Builder orderPresenterModule(OrderPresenterModule orderPresenterModule) {
            this.orderPresenterModule = Preconditions.checkNotNull(orderPresenterModule);
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }

    /**
     * Thirteen adapter classes follow, all with the same shape: each keeps the application
     * component and calls one getter on every get without caching, so repeated gets ask the
     * component again. A null from the getter makes Preconditions.checkNotNull throw a
     * NullPointerException with the component-method message.
     */
    private static class OrderManagerProvider implements Provider<OrderManager> {
        private final ApplicationComponent applicationComponent;

        OrderManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public OrderManager get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getOrderManager(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Backs getOrderRepositoryProvider, which both presenters share.
     */
    private static class OrdersRepositoryProvider implements Provider<OrdersRepository> {
        private final ApplicationComponent applicationComponent;

        OrdersRepositoryProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public OrdersRepository get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getOrderRepository(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class TasksRepositoryProvider implements Provider<TasksRepository> {
        private final ApplicationComponent applicationComponent;

        TasksRepositoryProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        /**
         * Reads provideTasksRepository on each call; only the OrderPresenter consumes it.
         */
        @Override
        public TasksRepository get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.provideTasksRepository(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class UseCaseHandlerProvider implements Provider<UseCaseHandler> {
        private final ApplicationComponent applicationComponent;

        UseCaseHandlerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public UseCaseHandler get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getUseCaseHandler(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Reads getSharedPreferenceManager on each call; only the OrderPresenter consumes it.
     */
    private static class PreferenceManagerProvider implements Provider<PreferenceManager> {
        private final ApplicationComponent applicationComponent;

        PreferenceManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public PreferenceManager get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getSharedPreferenceManager(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class OrganizationManagerProvider implements Provider<OrganizationManager> {
        private final ApplicationComponent applicationComponent;

        OrganizationManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public OrganizationManager get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.providesOrganizationManager(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class ConfigurationManagerProvider implements Provider<ConfigurationManager> {
        private final ApplicationComponent applicationComponent;

        ConfigurationManagerProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public ConfigurationManager get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getConfigurationManager(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class NetworkInfoProvider implements Provider<NetworkInfo> {
        private final ApplicationComponent applicationComponent;

        NetworkInfoProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public NetworkInfo get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.providesNetworkInfo(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class EventReporterProvider implements Provider<EventReporter> {
        private final ApplicationComponent applicationComponent;

        EventReporterProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public EventReporter get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getEventReporter(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Supplies whatever provideApplicationContext returns, as the Context argument for the
     * OrderPresenter.
     */
    private static class ApplicationContextProvider implements Provider<Context> {
        private final ApplicationComponent applicationComponent;

        ApplicationContextProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public Context get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.provideApplicationContext(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Reads getCatalogsProductsRepository; only the barcode presenter consumes it.
     */
    private static class CatalogProductsRepositoryProvider implements Provider<CatalogProductsRepository> {
        private final ApplicationComponent applicationComponent;

        CatalogProductsRepositoryProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public CatalogProductsRepository get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getCatalogsProductsRepository(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Reads providesProductFullImageLoader; only the barcode presenter consumes it.
     */
    private static class ProductFullImageLoaderProvider implements Provider<ProductFullImageLoader> {
        private final ApplicationComponent applicationComponent;

        ProductFullImageLoaderProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public ProductFullImageLoader get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.providesProductFullImageLoader(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * The last adapter; its value reaches the activity directly through the injector, not through
     * a presenter.
     */
    private static class AttachmentFileStoreProvider implements Provider<AttachmentFileStore> {
        private final ApplicationComponent applicationComponent;

        AttachmentFileStoreProvider(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public AttachmentFileStore get() {
            return
                    Preconditions.checkNotNull(
                            applicationComponent.getAttachmentFileStore(),
                            "Cannot return null from a non-@Nullable component method");
        }
    }
}
