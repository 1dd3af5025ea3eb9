/*
 * Builds and holds the application's object graph. The Builder collects module instances, and
 * build() insists on ApplicationModule and AndroidSystemServiceModule while creating defaults for
 * the other modules. initialize() then links factory providers, handing each one its dependencies
 * as providers rather than finished objects. Providers wrapped in DoubleCheck create one instance
 * per component on the first get() and keep it, while the unwrapped ones call their module method
 * on every get(). The interface methods and inject() only read these providers, so nothing is
 * built until first requested. The application Context is at the root of most chains.
 */
package ch.abacus.android.abaorder.application.dagger;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.util.LruCache;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.AbaOrderApplication_MembersInjector;
import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.address.betreiber.Betreiber;
import ch.abacus.android.abaorder.data.address.customer.Customer;
import ch.abacus.android.abaorder.data.address.standort.Standort;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideAbacusCloudAccountMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideAblaufMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideAccountRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideBetreiberMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideCatalogMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideCatalogsProductsRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideCatalogsRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideConfigurationMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideCustomerMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideEmployeeMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideNotificationMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideOrderMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideOrdersRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideOrganizationMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideOrganizationRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvidePingMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvidePingRepositoryFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideProjectMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideServiceObjectMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideStandortMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideTaskMapperFactory;
import ch.abacus.android.abaorder.data.dagger.RepositoryModule_ProvideTasksRepositoryFactory;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.preference.SharedPreferenceManager;
import ch.abacus.android.abaorder.data.preference.SharedPreferenceManager_Factory;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.data.product.ProductThumbnailMemoryCache;
import ch.abacus.android.abaorder.data.project.Project;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;
import ch.abacus.android.abaorder.util.dagger.modul.AbaOrderModule;
import ch.abacus.android.abaorder.util.dagger.modul.AbaOrderModule_ProvidesConfigurationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AbaOrderModule_ProvidesNotificationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AbaOrderModule_ProvidesOrderManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AbaOrderModule_ProvidesOrganizationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule_ProvideConnectivityManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule_ProvideLocationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule_ProvideNotificationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule_ProvideVibratorFactory;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule_ProvideConfigurationDatabaseFactory;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule_ProvideCouchbaseLiteReplicationManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule_ProvideDatabaseFactory;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule_ProvideManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule_ProvidePicassoCouchbaseLiteDownloaderFactory;
import ch.abacus.android.abaorder.util.dagger.modul.LoginModule;
import ch.abacus.android.abaorder.util.dagger.modul.LoginModule_ProvideLoginManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvideCatalogDownloadManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvideEventReporterFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvideJacksonConverterFactoryFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvideJacksonObjectMapperFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidePicassoFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidePicassoWithCblDownloaderFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesAbaSkyCblHttpClientFactoryFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesAbacusCloudRetrofitFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesDocumentStoreClientApiFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesGeoLegancyRetrofitFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesNetworkInfoFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesOkHttpClientFactory;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule_ProvidesProductFullImageLoaderFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProductThumbnailMemoryCacheFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProvideAbaOrderAccountManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProvideAttachmentFileStoreFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProvideBitmapLruCacheFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProvideCatalogFileStoreFactory;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule_ProvidePreferenceManagerFactory;
import ch.abacus.android.abaorder.util.dagger.modul.UseCaseModule;
import ch.abacus.android.abaorder.util.dagger.modul.UseCaseModule_ProvideUseCaseHandlerFactory;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Every provider field below is assigned exactly once, in initialize() during construction, and
 * never reassigned, so the graph's shape is fixed once build() returns; only the objects behind
 * the providers are created later, on demand.
 */
@SuppressWarnings({"all", "WeakerAccess"})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Injects the application's members; it holds the login manager provider, so inject() hands the
  // application the same cached LoginManager that getLoginManager() returns.
  private MembersInjector<AbaOrderApplication> abaOrderApplicationMembersInjector;

  // Root of the graph: almost every other provider receives this cached Context, directly or
  // through another provider, so ApplicationModule must be set before build().
  private Provider<Context> provideApplicationContextProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<LocationManager> provideLocationManagerProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<Vibrator> provideVibratorProvider;

  private Provider<OrganizationManager> providesOrganizationManagerProvider;

  private Provider<Picasso> providePicassoProvider;

  private Provider<NetworkInfo> providesNetworkInfoProvider;

  private Provider<ProductFullImageLoader> providesProductFullImageLoaderProvider;

  private Provider<Retrofit> providesGeoLegancyRetrofitProvider;

  // Database obtained through the replication manager; it backs the order, organization, catalog,
  // task and ping repositories and the Couchbase Lite image downloader, unlike
  // provideConfigurationDatabaseProvider, which the account repository uses.
  private Provider<Database> provideDatabaseProvider;

  private Provider<CouchbaseLiteDownloader> providePicassoCouchbaseLiteDownloaderProvider;

  // A second Picasso, separate from providePicassoProvider, built with the Couchbase Lite
  // downloader; because it is cached, the downloader and Database it captured on first get() stay
  // with it for the component's lifetime.
  private Provider<Picasso> providePicassoWithCblDownloaderProvider;

  private Provider<ObjectMapper> provideJacksonObjectMapperProvider;

  private Provider<CatalogDownloadManager> provideCatalogDownloadManagerProvider;

  // Unscoped provider from the class's own factory, used only as an input to the cloud Retrofit;
  // it is separate from providePreferenceManagerProvider, which StorageModule supplies and which
  // getSharedPreferenceManager() returns.
  private Provider<SharedPreferenceManager> sharedPreferenceManagerProvider;

  private Provider<Converter.Factory> provideJacksonConverterFactoryProvider;

  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<Retrofit> providesAbacusCloudRetrofitProvider;

  private Provider<DocumentStoreApiClient> providesDocumentStoreClientApiProvider;

  private Provider<AbaSkyCblHttpClientFactory> providesAbaSkyCblHttpClientFactoryProvider;

  // One cached LruCache shared by provideBitmapLruCache() and the thumbnail memory cache, so
  // entries put through either are visible through the other.
  private Provider<LruCache<String, Bitmap>> provideBitmapLruCacheProvider;

  private Provider<ProductThumbnailMemoryCache> productThumbnailMemoryCacheProvider;

  private Provider<PreferenceManager> providePreferenceManagerProvider;

  private Provider<AbaOrderAccountManager> provideAbaOrderAccountManagerProvider;

  private Provider<AccountRepository> provideAccountRepositoryProvider;

  private Provider<ModelMapper<AbacusCloudAccount>> provideAbacusCloudAccountMapperProvider;

  private Provider<LoginManager> provideLoginManagerProvider;

  private Provider<AttachmentFileStore> provideAttachmentFileStoreProvider;

  private Provider<CatalogFileStore> provideCatalogFileStoreProvider;

  // Couchbase Lite Manager, cached; both the configuration database and the replication manager
  // are derived from this single instance.
  private Provider<com.couchbase.lite.Manager> provideManagerProvider;

  private Provider<ReplicationManager> provideCouchbaseLiteReplicationManagerProvider;

  private Provider<UseCaseHandler> provideUseCaseHandlerProvider;

  private Provider<OrdersRepository> provideOrdersRepositoryProvider;

  // Database opened from the Manager, as distinct from provideDatabaseProvider; only the account
  // repository reads it.
  private Provider<com.couchbase.lite.Database> provideConfigurationDatabaseProvider;

  private Provider<ModelMapper<Order>> provideOrderMapperProvider;

  private Provider<OrderManager> providesOrderManagerProvider;

  private Provider<OrganizationsRepository> provideOrganizationRepositoryProvider;

  private Provider<ModelMapper<Organization>> provideOrganizationMapperProvider;

  private Provider<CatalogProductsRepository> provideCatalogsProductsRepositoryProvider;

  private Provider<CatalogsRepository> provideCatalogsRepositoryProvider;

  private Provider<ModelMapper<Catalog>> provideCatalogMapperProvider;

  private Provider<TasksRepository> provideTasksRepositoryProvider;

  private Provider<ModelMapper<Task>> provideTaskMapperProvider;

  private Provider<PingRepository> providePingRepositoryProvider;

  private Provider<ModelMapper<Ping>> providePingMapperProvider;

  private Provider<ModelMapper<Configuration>> provideConfigurationMapperProvider;

  private Provider<ConfigurationManager> providesConfigurationManagerProvider;

  private Provider<AbaOrderNotificationManager> providesNotificationManagerProvider;

  private Provider<EventReporter> provideEventReporterProvider;

  private Provider<ModelMapper<Customer>> provideCustomerMapperProvider;

  private Provider<ModelMapper<Betreiber>> provideBetreiberMapperProvider;

  private Provider<ModelMapper<Standort>> provideStandortMapperProvider;

  private Provider<ModelMapper<Ablauf>> provideAblaufMapperProvider;

  private Provider<ModelMapper<Project>> provideProjectMapperProvider;

  private Provider<ModelMapper<Employee>> provideEmployeeMapperProvider;

  private Provider<ModelMapper<ServiceObject>> provideServiceObjectMapperProvider;

  private Provider<ModelMapper<Notification>> provideNotificationMapperProvider;

  // Private, so instances come only from Builder.build(), which has already filled in or rejected
  // every module before initialize() runs.
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  // Starts a fresh Builder; each build() on it produces a component with its own set of cached
  // singletons.
  public static Builder builder() {
    return new Builder();
  }

  // Assigns every provider field. The order is required: each factory's create() receives the
  // current value of the provider fields it depends on, so a dependency must be assigned before
  // any line that passes it on, or the factory would hold null. Example: provideManagerProvider is
  // set before provideConfigurationDatabaseProvider and
  // provideCouchbaseLiteReplicationManagerProvider, which both take it. Unrelated providers such
  // as the system services come after the login chain without any effect on behaviour.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Wrapped in DoubleCheck so the module method runs at most once and every consumer shares the
    // same Context.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(builder.applicationModule));
    // Account manager depends only on Context; it is cached because both the account repository
    // and the login manager receive it.
    this.provideAbaOrderAccountManagerProvider =
        DoubleCheck.provider(
            StorageModule_ProvideAbaOrderAccountManagerFactory.create(
                builder.storageModule, this.provideApplicationContextProvider));
    this.providePreferenceManagerProvider =
        DoubleCheck.provider(
            StorageModule_ProvidePreferenceManagerFactory.create(
                builder.storageModule, this.provideApplicationContextProvider));
    // Needs only NetworkModule; it is assigned before the Manager, which is created with it, and
    // it is also returned by providesAbaSkyCblHttpClientFactory() and passed to the login manager.
    this.providesAbaSkyCblHttpClientFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesAbaSkyCblHttpClientFactoryFactory.create(
                builder.networkModule));
    // The Manager takes the Context and the HTTP client factory, so those two providers have to
    // exist first; it is created on the first get() from any chain that reaches it.
    this.provideManagerProvider =
        DoubleCheck.provider(
            CouchBaseLiteModule_ProvideManagerFactory.create(
                builder.couchBaseLiteModule,
                provideApplicationContextProvider,
                providesAbaSkyCblHttpClientFactoryProvider));
    // Takes the Manager provider assigned just above; cached, so repeated account repository
    // creations reuse one configuration Database.
    this.provideConfigurationDatabaseProvider =
        DoubleCheck.provider(
            CouchBaseLiteModule_ProvideConfigurationDatabaseFactory.create(
                builder.couchBaseLiteModule, provideManagerProvider));
    // Not wrapped in DoubleCheck: each get() calls RepositoryModule again, and the same holds for
    // every mapper provider below.
    this.provideAbacusCloudAccountMapperProvider =
        RepositoryModule_ProvideAbacusCloudAccountMapperFactory.create(builder.repositoryModule);
    // Unscoped: each get() asks RepositoryModule for a repository built from the cached
    // configuration database, a mapper from the unscoped provider and the cached account manager.
    // Consumers that are cached themselves, such as the replication and login managers, keep the
    // instance they received first.
    this.provideAccountRepositoryProvider =
        RepositoryModule_ProvideAccountRepositoryFactory.create(
            builder.repositoryModule,
            provideConfigurationDatabaseProvider,
            provideAbacusCloudAccountMapperProvider,
            provideAbaOrderAccountManagerProvider);
    // Converter factory and OkHttpClient are cached so both Retrofit providers below share them.
    this.provideJacksonConverterFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideJacksonConverterFactoryFactory.create(builder.networkModule));
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(NetworkModule_ProvidesOkHttpClientFactory.create(builder.networkModule));
    // Uses the class's own factory instead of a module, with Context as its only input; it is
    // unscoped.
    this.sharedPreferenceManagerProvider =
        SharedPreferenceManager_Factory.create(provideApplicationContextProvider);
    // Unscoped: every get() calls NetworkModule with the shared converter factory and OkHttpClient
    // plus a SharedPreferenceManager from its own unscoped provider, so each request for this
    // Retrofit goes through the module again.
    this.providesAbacusCloudRetrofitProvider =
        NetworkModule_ProvidesAbacusCloudRetrofitFactory.create(
            builder.networkModule,
            provideJacksonConverterFactoryProvider,
            providesOkHttpClientProvider,
            sharedPreferenceManagerProvider);
    // Unscoped and built on the cloud Retrofit provider, so each get() goes through that Retrofit
    // provider again.
    this.providesDocumentStoreClientApiProvider =
        NetworkModule_ProvidesDocumentStoreClientApiFactory.create(
            builder.networkModule, providesAbacusCloudRetrofitProvider);
    // OrderManager needs nothing but AbaOrderModule; it is cached and shared by the replication
    // manager, the orders repository and getOrderManager().
    this.providesOrderManagerProvider =
        DoubleCheck.provider(AbaOrderModule_ProvidesOrderManagerFactory.create(builder.abaOrderModule));
    // Unscoped mapper; the cached ConfigurationManager below takes this provider, so at most it
    // matters for the values it reads while being created.
    this.provideConfigurationMapperProvider =
        RepositoryModule_ProvideConfigurationMapperFactory.create(builder.repositoryModule);
    // Application-level notification manager, not the Android system one at
    // provideNotificationManagerProvider; it is cached and handed to the configuration manager and
    // the login manager.
    this.providesNotificationManagerProvider =
        DoubleCheck.provider(
            AbaOrderModule_ProvidesNotificationManagerFactory.create(
                builder.abaOrderModule, provideApplicationContextProvider));
    // Depends on Context, the configuration mapper and the notification manager, which is why
    // those three are assigned first.
    this.providesConfigurationManagerProvider =
        DoubleCheck.provider(
            AbaOrderModule_ProvidesConfigurationManagerFactory.create(
                builder.abaOrderModule,
                provideApplicationContextProvider,
                provideConfigurationMapperProvider,
                providesNotificationManagerProvider));
    // Cached replication manager combining Context, the Manager, OrderManager, the account
    // repository and ConfigurationManager; every repository built on provideDatabaseProvider
    // reaches its Database through this single instance.
    this.provideCouchbaseLiteReplicationManagerProvider =
        DoubleCheck.provider(
            CouchBaseLiteModule_ProvideCouchbaseLiteReplicationManagerFactory.create(
                builder.couchBaseLiteModule,
                provideApplicationContextProvider,
                provideManagerProvider,
                providesOrderManagerProvider,
                provideAccountRepositoryProvider,
                providesConfigurationManagerProvider));
    // Event reporter needs only NetworkModule; it is cached and assigned here because the login
    // manager takes it.
    this.provideEventReporterProvider =
        DoubleCheck.provider(NetworkModule_ProvideEventReporterFactory.create(builder.networkModule));
    // The widest dependency set in the graph, and the reason most of the steps above come first:
    // the login manager takes nine providers. It is cached, so the instance injected into the
    // application and the one from getLoginManager() are the same object.
    this.provideLoginManagerProvider =
        DoubleCheck.provider(
            LoginModule_ProvideLoginManagerFactory.create(
                builder.loginModule,
                provideApplicationContextProvider,
                provideAbaOrderAccountManagerProvider,
                providePreferenceManagerProvider,
                provideAccountRepositoryProvider,
                providesDocumentStoreClientApiProvider,
                providesAbaSkyCblHttpClientFactoryProvider,
                provideCouchbaseLiteReplicationManagerProvider,
                providesNotificationManagerProvider,
                provideEventReporterProvider));
    // Needs the login manager provider; it only sets members when inject() is called.
    this.abaOrderApplicationMembersInjector =
        AbaOrderApplication_MembersInjector.create(provideLoginManagerProvider);
    // Android system services come from AndroidSystemServiceModule, which build() requires; each
    // is cached after the first lookup.
    this.provideConnectivityManagerProvider =
        DoubleCheck.provider(
            AndroidSystemServiceModule_ProvideConnectivityManagerFactory.create(
                builder.androidSystemServiceModule));
    this.provideLocationManagerProvider =
        DoubleCheck.provider(
            AndroidSystemServiceModule_ProvideLocationManagerFactory.create(
                builder.androidSystemServiceModule));
    this.provideNotificationManagerProvider =
        DoubleCheck.provider(
            AndroidSystemServiceModule_ProvideNotificationManagerFactory.create(
                builder.androidSystemServiceModule));
    this.provideVibratorProvider =
        DoubleCheck.provider(AndroidSystemServiceModule_ProvideVibratorFactory.create(builder.androidSystemServiceModule));
    // Uses the StorageModule PreferenceManager, not the SharedPreferenceManager from its own
    // factory.
    this.providesOrganizationManagerProvider =
        DoubleCheck.provider(
            AbaOrderModule_ProvidesOrganizationManagerFactory.create(
                builder.abaOrderModule, providePreferenceManagerProvider));
    // Plain Picasso from Context alone; it is cached and shared by getPicasso() and the full image
    // loader.
    this.providePicassoProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePicassoFactory.create(
                builder.networkModule, provideApplicationContextProvider));
    this.providesNetworkInfoProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesNetworkInfoFactory.create(
                builder.networkModule, provideApplicationContextProvider));
    // Unscoped loader, but its Picasso and NetworkInfo inputs are cached, so every loader it
    // yields shares them.
    this.providesProductFullImageLoaderProvider =
        NetworkModule_ProvidesProductFullImageLoaderFactory.create(
            builder.networkModule,
            provideApplicationContextProvider,
            providePicassoProvider,
            providesNetworkInfoProvider);
    // Second unscoped Retrofit; it shares the cached converter factory and OkHttpClient with the
    // cloud Retrofit but takes no preference manager.
    this.providesGeoLegancyRetrofitProvider =
        NetworkModule_ProvidesGeoLegancyRetrofitFactory.create(
            builder.networkModule, provideJacksonConverterFactoryProvider, providesOkHttpClientProvider);
    // Unscoped: each get() calls CouchBaseLiteModule again with the one cached replication
    // manager, so a repository created later reads whichever Database the module returns at that
    // moment.
    this.provideDatabaseProvider =
        CouchBaseLiteModule_ProvideDatabaseFactory.create(
            builder.couchBaseLiteModule, provideCouchbaseLiteReplicationManagerProvider);
    // Unscoped downloader over provideDatabaseProvider; it is only fixed in place once the cached
    // Picasso below captures one.
    this.providePicassoCouchbaseLiteDownloaderProvider =
        CouchBaseLiteModule_ProvidePicassoCouchbaseLiteDownloaderFactory.create(
            builder.couchBaseLiteModule, provideDatabaseProvider);
    this.providePicassoWithCblDownloaderProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePicassoWithCblDownloaderFactory.create(
                builder.networkModule,
                provideApplicationContextProvider,
                providePicassoCouchbaseLiteDownloaderProvider));
    // Unscoped: each provideJacksonObjectMapper() call goes through NetworkModule again.
    this.provideJacksonObjectMapperProvider =
        NetworkModule_ProvideJacksonObjectMapperFactory.create(builder.networkModule);
    this.provideCatalogDownloadManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideCatalogDownloadManagerFactory.create(
                builder.networkModule, provideApplicationContextProvider));
    // Cached, and it must precede the thumbnail cache, which wraps it.
    this.provideBitmapLruCacheProvider =
        DoubleCheck.provider(StorageModule_ProvideBitmapLruCacheFactory.create(builder.storageModule));
    this.productThumbnailMemoryCacheProvider =
        DoubleCheck.provider(
            StorageModule_ProductThumbnailMemoryCacheFactory.create(
                builder.storageModule, provideBitmapLruCacheProvider));
    // Both file stores depend only on Context and are cached, so every consumer shares one store
    // for each kind.
    this.provideAttachmentFileStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideAttachmentFileStoreFactory.create(
                builder.storageModule, provideApplicationContextProvider));
    this.provideCatalogFileStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideCatalogFileStoreFactory.create(
                builder.storageModule, provideApplicationContextProvider));
    // Cached use case handler built from UseCaseModule alone.
    this.provideUseCaseHandlerProvider =
        DoubleCheck.provider(UseCaseModule_ProvideUseCaseHandlerFactory.create(builder.useCaseModule));
    // Mapper and repository pairs follow; each mapper provider is assigned right before the
    // repository that takes it.
    this.provideOrderMapperProvider = RepositoryModule_ProvideOrderMapperFactory.create(builder.repositoryModule);
    // Orders repository takes the replication-backed Database, the unscoped order mapper and the
    // shared OrderManager; it is unscoped, so each getOrderRepository() call goes through the
    // module again.
    this.provideOrdersRepositoryProvider =
        RepositoryModule_ProvideOrdersRepositoryFactory.create(
            builder.repositoryModule,
            provideDatabaseProvider,
            provideOrderMapperProvider,
            providesOrderManagerProvider);
    this.provideOrganizationMapperProvider =
        RepositoryModule_ProvideOrganizationMapperFactory.create(builder.repositoryModule);
    // Organizations, catalogs, tasks and ping follow the same pattern: RepositoryModule with
    // provideDatabaseProvider and the matching unscoped mapper.
    this.provideOrganizationRepositoryProvider =
        RepositoryModule_ProvideOrganizationRepositoryFactory.create(
            builder.repositoryModule, provideDatabaseProvider, provideOrganizationMapperProvider);
    this.provideCatalogMapperProvider = RepositoryModule_ProvideCatalogMapperFactory.create(builder.repositoryModule);
    this.provideCatalogsRepositoryProvider =
        RepositoryModule_ProvideCatalogsRepositoryFactory.create(
            builder.repositoryModule, provideDatabaseProvider, provideCatalogMapperProvider);
    // Depends on the catalogs repository provider, so it must come after it; it combines that with
    // the cached catalog file store.
    this.provideCatalogsProductsRepositoryProvider =
        RepositoryModule_ProvideCatalogsProductsRepositoryFactory.create(
            builder.repositoryModule, provideCatalogFileStoreProvider, provideCatalogsRepositoryProvider);
    this.provideTaskMapperProvider = RepositoryModule_ProvideTaskMapperFactory.create(builder.repositoryModule);
    this.provideTasksRepositoryProvider =
        RepositoryModule_ProvideTasksRepositoryFactory.create(
            builder.repositoryModule, provideDatabaseProvider, provideTaskMapperProvider);
    this.providePingMapperProvider = RepositoryModule_ProvidePingMapperFactory.create(builder.repositoryModule);
    this.providePingRepositoryProvider =
        RepositoryModule_ProvidePingRepositoryFactory.create(
            builder.repositoryModule, provideDatabaseProvider, providePingMapperProvider);
    // The remaining mappers are used only by the accessor methods below, not by any other provider
    // in this class.
    this.provideCustomerMapperProvider =
        RepositoryModule_ProvideCustomerMapperFactory.create(builder.repositoryModule);
    this.provideBetreiberMapperProvider =
        RepositoryModule_ProvideBetreiberMapperFactory.create(builder.repositoryModule);
    this.provideStandortMapperProvider =
        RepositoryModule_ProvideStandortMapperFactory.create(builder.repositoryModule);
    this.provideAblaufMapperProvider =
        RepositoryModule_ProvideAblaufMapperFactory.create(builder.repositoryModule);
    this.provideProjectMapperProvider =
        RepositoryModule_ProvideProjectMapperFactory.create(builder.repositoryModule);
    this.provideEmployeeMapperProvider =
        RepositoryModule_ProvideEmployeeMapperFactory.create(builder.repositoryModule);
    this.provideServiceObjectMapperProvider =
        RepositoryModule_ProvideServiceObjectMapperFactory.create(builder.repositoryModule);
    this.provideNotificationMapperProvider =
        RepositoryModule_ProvideNotificationMapperFactory.create(builder.repositoryModule);
  }

  @Override
  public void inject(AbaOrderApplication application) {
    // Delegates to the members injector; the application must already exist, and a second call
    // injects the same cached LoginManager again.
    abaOrderApplicationMembersInjector.injectMembers(application);
  }

  @Override
  public Context provideApplicationContext() {
    // Returns the cached Context from ApplicationModule; the same instance is passed into the
    // other providers.
    return provideApplicationContextProvider.get();
  }

  @Override
  public ConnectivityManager getConnectivityManager() {
    // System service getters return the instance cached on the first call, so repeated calls give
    // the same object.
    return provideConnectivityManagerProvider.get();
  }

  @Override
  public LocationManager getLocationManager() {
    return provideLocationManagerProvider.get();
  }

  @Override
  public NotificationManager getNotificationManager() {
    return provideNotificationManagerProvider.get();
  }

  @Override
  public Vibrator getVibrator() {
    return provideVibratorProvider.get();
  }

  @Override
  public AbaOrderNotificationManager getAbaOrderNotificationManager() {
    // Returns the app-level notification manager shared with the configuration and login managers,
    // not the system NotificationManager from getNotificationManager().
    return providesNotificationManagerProvider.get();
  }

  @Override
  public ConfigurationManager getConfigurationManager() {
    return providesConfigurationManagerProvider.get();
  }

  @Override
  public OrderManager getOrderManager() {
    // The same OrderManager the orders repository and replication manager received.
    return providesOrderManagerProvider.get();
  }

  @Override
  public OrganizationManager providesOrganizationManager() {
    // Cached; built on first call from the StorageModule preference manager.
    return providesOrganizationManagerProvider.get();
  }

  @Override
  public NetworkInfo providesNetworkInfo() {
    return providesNetworkInfoProvider.get();
  }

  @Override
  public AbaSkyCblHttpClientFactory providesAbaSkyCblHttpClientFactory() {
    return providesAbaSkyCblHttpClientFactoryProvider.get();
  }

  @Override
  public OkHttpClient providesOkHttpClient() {
    return providesOkHttpClientProvider.get();
  }

  @Override
  public DocumentStoreApiClient providesDocumentStoreClientApi() {
    // Unscoped: every call goes through the cloud Retrofit provider again, which obtains a
    // SharedPreferenceManager anew.
    return providesDocumentStoreClientApiProvider.get();
  }

  @Override
  public ProductFullImageLoader providesProductFullImageLoader() {
    // Each call asks NetworkModule again, while the Picasso and NetworkInfo inside stay shared.
    return providesProductFullImageLoaderProvider.get();
  }

  @Override
  public Retrofit providesAbacusCloudRetrofit() {
    // Each call goes through NetworkModule again; the converter factory and OkHttpClient stay
    // shared.
    return providesAbacusCloudRetrofitProvider.get();
  }

  @Override
  public Retrofit providesGeoLegancyRetrofit() {
    return providesGeoLegancyRetrofitProvider.get();
  }

  @Override
  public Picasso providePicasso() {
    // Returns the Picasso without the Couchbase Lite downloader; use
    // providePicassoWithCblDownloader() for that one.
    return providePicassoProvider.get();
  }

  @Override
  public Picasso providePicassoWithCblDownloader() {
    // The first call resolves the downloader, and through it the replication manager's Database;
    // later calls return that same Picasso.
    return providePicassoWithCblDownloaderProvider.get();
  }

  @Override
  public ObjectMapper provideJacksonObjectMapper() {
    // Each call goes through NetworkModule again.
    return provideJacksonObjectMapperProvider.get();
  }

  @Override
  public CatalogDownloadManager provideCatalogDownloadManager() {
    return provideCatalogDownloadManagerProvider.get();
  }

  @Override
  public EventReporter getEventReporter() {
    return provideEventReporterProvider.get();
  }

  @Override
  public LruCache<String, Bitmap> provideBitmapLruCache() {
    // Same LruCache object that the thumbnail memory cache wraps.
    return provideBitmapLruCacheProvider.get();
  }

  @Override
  public ProductThumbnailMemoryCache productThumbnailMemoryCache() {
    // Cached wrapper over the shared bitmap LruCache.
    return productThumbnailMemoryCacheProvider.get();
  }

  @Override
  public PreferenceManager getSharedPreferenceManager() {
    // Despite its name this returns the StorageModule PreferenceManager, not the
    // SharedPreferenceManager from its own factory that the cloud Retrofit uses.
    return providePreferenceManagerProvider.get();
  }

  @Override
  public LoginManager getLoginManager() {
    // The first call builds the whole login chain, including the Manager, replication manager and
    // account repository, if nothing has built them yet.
    return provideLoginManagerProvider.get();
  }

  @Override
  public AbaOrderAccountManager getAbaOrderAccountManager() {
    return provideAbaOrderAccountManagerProvider.get();
  }

  @Override
  public AttachmentFileStore getAttachmentFileStore() {
    return provideAttachmentFileStoreProvider.get();
  }

  @Override
  public CatalogFileStore getCatalogFileStore() {
    return provideCatalogFileStoreProvider.get();
  }

  @Override
  public Manager getManager() {
    // The single cached Manager behind both Database providers.
    return provideManagerProvider.get();
  }

  @Override
  public Database getDatabase() {
    // Unscoped: each call asks CouchBaseLiteModule for the Database through the cached replication
    // manager.
    return provideDatabaseProvider.get();
  }

  @Override
  public ReplicationManager getReplicationManager() {
    // Cached; asking for it creates the Manager, OrderManager, account repository and
    // ConfigurationManager on first use.
    return provideCouchbaseLiteReplicationManagerProvider.get();
  }

  @Override
  public CouchbaseLiteDownloader providePicassoCouchbaseLiteDownloader() {
    // Unscoped downloader over a Database fetched on this call, separate from the one held inside
    // the cached Picasso.
    return providePicassoCouchbaseLiteDownloaderProvider.get();
  }

  @Override
  public UseCaseHandler getUseCaseHandler() {
    return provideUseCaseHandlerProvider.get();
  }

  @Override
  public OrdersRepository getOrderRepository() {
    // Each call goes through RepositoryModule again with a Database from provideDatabaseProvider.
    return provideOrdersRepositoryProvider.get();
  }

  @Override
  public OrganizationsRepository getOrganizationRepository() {
    return provideOrganizationRepositoryProvider.get();
  }

  @Override
  public CatalogProductsRepository getCatalogsProductsRepository() {
    // Each call creates through the module over the shared catalog file store and a catalogs
    // repository from its unscoped provider.
    return provideCatalogsProductsRepositoryProvider.get();
  }

  @Override
  public CatalogsRepository provideCatalogsRepository() {
    return provideCatalogsRepositoryProvider.get();
  }

  @Override
  public TasksRepository provideTasksRepository() {
    return provideTasksRepositoryProvider.get();
  }

  @Override
  public AccountRepository provideAccountRepository() {
    // Each call goes through the module again over the configuration database, not the replication
    // manager's Database.
    return provideAccountRepositoryProvider.get();
  }

  @Override
  public PingRepository providePingRepository() {
    return providePingRepositoryProvider.get();
  }

  @Override
  public ModelMapper<Configuration> provideConfigurationMapper() {
    // Mapper accessors go through RepositoryModule again on each call; none of them is cached.
    return provideConfigurationMapperProvider.get();
  }

  @Override
  public ModelMapper<Order> provideOrderMapper() {
    return provideOrderMapperProvider.get();
  }

  @Override
  public ModelMapper<Organization> provideOrganizationMapper() {
    return provideOrganizationMapperProvider.get();
  }

  @Override
  public ModelMapper<Customer> provideCustomerMapper() {
    return provideCustomerMapperProvider.get();
  }

  @Override
  public ModelMapper<Betreiber> provideBetreiberMapper() {
    return provideBetreiberMapperProvider.get();
  }

  @Override
  public ModelMapper<Standort> provideStandortMapper() {
    return provideStandortMapperProvider.get();
  }

  @Override
  public ModelMapper<Catalog> provideCatalogMapper() {
    return provideCatalogMapperProvider.get();
  }

  @Override
  public ModelMapper<Ablauf> provideAblaufMapper() {
    return provideAblaufMapperProvider.get();
  }

  @Override
  public ModelMapper<Task> provideTaskMapper() {
    return provideTaskMapperProvider.get();
  }

  @Override
  public ModelMapper<Project> provideProjectMapper() {
    return provideProjectMapperProvider.get();
  }

  @Override
  public ModelMapper<Employee> provideEmployeeMapper() {
    return provideEmployeeMapperProvider.get();
  }

  @Override
  public ModelMapper<ServiceObject> provideServiceObjectMapper() {
    return provideServiceObjectMapperProvider.get();
  }

  @Override
  public ModelMapper<AbacusCloudAccount> provideAbaSkyAccountMapper() {
    // The method name differs from the provider name, but both refer to the AbacusCloudAccount
    // mapper the account repository also uses.
    return provideAbacusCloudAccountMapperProvider.get();
  }

  @Override
  public ModelMapper<Notification> provideNotificationMapper() {
    return provideNotificationMapperProvider.get();
  }

  // Collects module instances; each setter rejects null and returns the Builder for chaining, and
  // build() supplies defaults for the modules that can be created without arguments.
  public static final class Builder {
    /**
     * Required: no default is created, since build() throws without it.
     */
    private ApplicationModule applicationModule;

    private StorageModule storageModule;

    private NetworkModule networkModule;

    private CouchBaseLiteModule couchBaseLiteModule;

    private RepositoryModule repositoryModule;

    private AbaOrderModule abaOrderModule;

    private UseCaseModule useCaseModule;

    private LoginModule loginModule;

    /**
     * Also required; build() throws IllegalStateException if it was never set.
     */
    private AndroidSystemServiceModule androidSystemServiceModule;

    private Builder() {
    }

    /**
     * Checks the two required modules and fills every other unset module with a new instance
     * before constructing the component; calling it again on the same Builder reuses those module
     * instances but yields a component with its own cached singletons.
     */
    public ApplicationComponent build() {
      // Checked first, so when both required modules are missing the message names
      // ApplicationModule.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // Optional modules default to a new instance created with no arguments.
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (couchBaseLiteModule == null) {
        this.couchBaseLiteModule = new CouchBaseLiteModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (abaOrderModule == null) {
        this.abaOrderModule = new AbaOrderModule();
      }
      if (loginModule == null) {
        this.loginModule = new LoginModule();
      }
      // Checked only after the optional defaults have been assigned; the Builder keeps those
      // defaults even when this throws.
      if (androidSystemServiceModule == null) {
        throw new IllegalStateException(AndroidSystemServiceModule.class.getCanonicalName() + " must be set");
      }
      if (useCaseModule == null) {
        this.useCaseModule = new UseCaseModule();
      }
      // Every module field is non-null here, which initialize() relies on when it reads them.
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Preconditions.checkNotNull throws NullPointerException on null, so a module can never be
      // cleared once set; setting it again replaces it.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder abaOrderModule(AbaOrderModule abaOrderModule) {
      this.abaOrderModule = Preconditions.checkNotNull(abaOrderModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder androidSystemServiceModule(
        AndroidSystemServiceModule androidSystemServiceModule) {
      // Callers must use this setter, since build() has no default for this module.
      this.androidSystemServiceModule = Preconditions.checkNotNull(androidSystemServiceModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder useCaseModule(UseCaseModule useCaseModule) {
      this.useCaseModule = Preconditions.checkNotNull(useCaseModule);
      return this;
    }

    /**
     * Optional; without it build() uses a new CouchBaseLiteModule, which supplies the Manager,
     * both Database providers, the replication manager and the image downloader.
     */
    public Builder couchBaseLiteModule(CouchBaseLiteModule couchBaseLiteModule) {
      this.couchBaseLiteModule = Preconditions.checkNotNull(couchBaseLiteModule);
      return this;
    }
  }
}
