/*
 * Declares the application-wide Dagger object graph: the listed modules supply the bindings, and
 * each method here exposes one of them to callers. The exposed objects include the Couchbase Lite
 * database and replication, HTTP and Retrofit clients, model mappers, repositories, image loading
 * and Android system services. The component is scoped @Singleton, so bindings marked @Singleton
 * in its modules are created once per component instance and shared by every caller. inject fills
 * the injectable members of the application object, and the getters let other code pull objects
 * from that same graph.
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
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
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
import ch.abacus.android.abaorder.util.dagger.modul.AndroidSystemServiceModule;
import ch.abacus.android.abaorder.util.dagger.modul.CouchBaseLiteModule;
import ch.abacus.android.abaorder.util.dagger.modul.LoginModule;
import ch.abacus.android.abaorder.util.dagger.modul.NetworkModule;
import ch.abacus.android.abaorder.util.dagger.modul.StorageModule;
import ch.abacus.android.abaorder.util.dagger.modul.UseCaseModule;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The modules listed here are the only sources of bindings, so a method below whose type no module
 * or injectable constructor supplies stops the component from building. ApplicationModule takes a
 * constructor argument, so an instance holding the Application must be handed in when the
 * component is created.
 */
@Singleton
@Component(modules = {
        ApplicationModule.class,
        AbaOrderModule.class,
        NetworkModule.class,
        AndroidSystemServiceModule.class,
        StorageModule.class,
        LoginModule.class,
        RepositoryModule.class,
        UseCaseModule.class,
        CouchBaseLiteModule.class})
public interface ApplicationComponent {

    // Sets the fields and methods of AbaOrderApplication that are marked for injection from this
    // graph; it has to run before the application uses any of them.
    void inject(AbaOrderApplication app);

    // The qualifier selects the Context bound by ApplicationModule, which is the Application
    // itself, so it can be kept for the life of the app.
    @ForApplication
    Context provideApplicationContext();

    AbaOrderAccountManager getAbaOrderAccountManager();

    AccountRepository provideAccountRepository();

    // Misc
    EventReporter getEventReporter();

    UseCaseHandler getUseCaseHandler();

    ObjectMapper provideJacksonObjectMapper();

    // Couchbase Lite
    Database getDatabase();

    Manager getManager();

    ReplicationManager getReplicationManager();

    OkHttpClient providesOkHttpClient();

    AbaSkyCblHttpClientFactory providesAbaSkyCblHttpClientFactory();

    // Two Retrofit instances live in the graph and are told apart only by the name qualifier, so
    // "AbacusCloud" here and "LegancyGeoAPI" below must match the providing module's strings
    // exactly and cannot be renamed on one side only.
    @Named("AbacusCloud")
    Retrofit providesAbacusCloudRetrofit();

    DocumentStoreApiClient providesDocumentStoreClientApi();

    // Model Mapper Providers
    ModelMapper<AbacusCloudAccount> provideAbaSkyAccountMapper();

    ModelMapper<Employee> provideEmployeeMapper();

    ModelMapper<Order> provideOrderMapper();

    ModelMapper<Task> provideTaskMapper();

    ModelMapper<Customer> provideCustomerMapper();

    ModelMapper<Project> provideProjectMapper();

    ModelMapper<Ablauf> provideAblaufMapper();

    ModelMapper<ServiceObject> provideServiceObjectMapper();

    ModelMapper<Catalog> provideCatalogMapper();

    ModelMapper<Betreiber> provideBetreiberMapper();

    ModelMapper<Standort> provideStandortMapper();

    ModelMapper<Organization> provideOrganizationMapper();

    ModelMapper<Configuration> provideConfigurationMapper();

    // Repositories
    ConfigurationManager getConfigurationManager();

    PingRepository providePingRepository();

    OrdersRepository getOrderRepository();

    OrganizationsRepository getOrganizationRepository();

    CatalogsRepository provideCatalogsRepository();

    CatalogProductsRepository getCatalogsProductsRepository();

    TasksRepository provideTasksRepository();

    ModelMapper<Notification> provideNotificationMapper();

    AbaOrderNotificationManager getAbaOrderNotificationManager();

    AttachmentFileStore getAttachmentFileStore();

    // As with Retrofit, two Picasso instances coexist, this unqualified one and the one named
    // "CouchbaseLiteDownloader"; a caller picks one by adding the qualifier or leaving it out.
    Picasso providePicasso();

    @Named("CouchbaseLiteDownloader")
    Picasso providePicassoWithCblDownloader();

    CouchbaseLiteDownloader providePicassoCouchbaseLiteDownloader();

    LruCache<String, Bitmap> provideBitmapLruCache();

    // Bitmap and Images
    ProductFullImageLoader providesProductFullImageLoader();

    // The name stands as spelled, and a provider or injection point must use the identical
    // spelling to reach this Retrofit.
    @Named("LegancyGeoAPI")
    Retrofit providesGeoLegancyRetrofit();

    CatalogDownloadManager provideCatalogDownloadManager();

    ProductThumbnailMemoryCache productThumbnailMemoryCache();

    OrganizationManager providesOrganizationManager();

    NetworkInfo providesNetworkInfo();

    LoginManager getLoginManager();

    PreferenceManager getSharedPreferenceManager();

    // Android System Services
    NotificationManager getNotificationManager();

    ConnectivityManager getConnectivityManager();

    LocationManager getLocationManager();

    Vibrator getVibrator();

    OrderManager getOrderManager();

    CatalogFileStore getCatalogFileStore();

}
