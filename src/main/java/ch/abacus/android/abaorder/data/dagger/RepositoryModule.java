package ch.abacus.android.abaorder.data.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.account.CouchbaseLiteAccountRepository;
import ch.abacus.android.abaorder.data.address.betreiber.Betreiber;
import ch.abacus.android.abaorder.data.address.customer.Customer;
import ch.abacus.android.abaorder.data.address.standort.Standort;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.CouchbaseLiteCatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.sqlite.SqliteCatalogProductsRepository;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapperJackson;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.order.CouchbaseLiteOrdersRepository;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.CouchbaseLiteOrganizationsRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.ping.CouchbaseLitePingRepository;
import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.project.Project;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.task.CouchbaseLiteTasksRepository;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

import com.couchbase.lite.Database;

import dagger.Provides;

import javax.inject.Named;

/**
 * Binds each repository interface to its Couchbase Lite or SQLite implementation and supplies one
 * Jackson model mapper per stored type. No method is scoped, so every injection builds a new
 * instance.
 */
@dagger.Module
public class RepositoryModule {

	/**
	 * Also needs an OrderManager, which the other Couchbase Lite repositories here do not take.
	 */
	@Provides
	OrdersRepository provideOrdersRepository(@NonNull Database database, @NonNull ModelMapper<Order> modelMapper, @NonNull OrderManager orderManager) {
		return new CouchbaseLiteOrdersRepository(database, modelMapper, orderManager);
	}

	@Provides
	OrganizationsRepository provideOrganizationRepository(@NonNull Database database, @NonNull ModelMapper<Organization> modelMapper) {
		return new CouchbaseLiteOrganizationsRepository(database, modelMapper);
	}

	/**
	 * Depends on the CatalogsRepository binding below, so every products repository gets its own
	 * fresh catalogs repository as well as the catalog file store.
	 */
	@Provides
	CatalogProductsRepository provideCatalogsProductsRepository(@NonNull CatalogFileStore catalogFileStore, @NonNull CatalogsRepository catalogsRepository) {
		return new SqliteCatalogProductsRepository(catalogFileStore, catalogsRepository);
	}

	@Provides
	CatalogsRepository provideCatalogsRepository(@NonNull Database database, @NonNull ModelMapper<Catalog> modelMapper) {
		return new CouchbaseLiteCatalogsRepository(database, modelMapper);
	}

	@Provides
	TasksRepository provideTasksRepository(@NonNull Database database, @NonNull ModelMapper<Task> modelMapper) {
		return new CouchbaseLiteTasksRepository(database, modelMapper);
	}

	/**
	 * This is the only repository that takes the Database qualified as "Configuration"; the others
	 * receive the unqualified Database binding. Dropping the qualifier would point accounts at
	 * that other database.
	 */
	@Provides
	AccountRepository provideAccountRepository(
			@Named("Configuration") @NonNull Database database,
			@NonNull ModelMapper<AbacusCloudAccount> modelMapper,
			@NonNull AbaOrderAccountManager abaOrderAccountManager) {
		return new CouchbaseLiteAccountRepository(database, modelMapper, abaOrderAccountManager);
	}

	@Provides
	PingRepository providePingRepository(@NonNull Database database, @NonNull ModelMapper<Ping> modelMapper) {
		return new CouchbaseLitePingRepository(database, modelMapper);
	}

	/**
	 * The first argument differs by type: Order and Organization mappers get 2, all others get 1.
	 * Changing it for a type changes how its mapper is built, so keep each value in step with the
	 * documents already stored for that type.
	 */
	@Provides
	ModelMapper<Order> provideOrderMapper() {
		// Mapper built with 2 and Order.class, version differing from most types.
		return new ModelMapperJackson<>(2, Order.class);
	}

	@Provides
	ModelMapper<Organization> provideOrganizationMapper() {
		// Mapper built with 2, matching Order rather than the address types.
		return new ModelMapperJackson<>(2, Organization.class);
	}

	@Provides
	ModelMapper<Customer> provideCustomerMapper() {
		return new ModelMapperJackson<>(1, Customer.class);
	}

	@Provides
	ModelMapper<Betreiber> provideBetreiberMapper() {
		return new ModelMapperJackson<>(1, Betreiber.class);
	}

	@Provides
	ModelMapper<Standort> provideStandortMapper() {
		return new ModelMapperJackson<>(1, Standort.class);
	}

	@Provides
	ModelMapper<Catalog> provideCatalogMapper() {
		return new ModelMapperJackson<>(1, Catalog.class);
	}

	@Provides
	ModelMapper<Ablauf> provideAblaufMapper() {
		return new ModelMapperJackson<>(1, Ablauf.class);
	}

	@Provides
	ModelMapper<Task> provideTaskMapper() {
		return new ModelMapperJackson<>(1, Task.class);
	}

	@Provides
	ModelMapper<Project> provideProjectMapper() {
		return new ModelMapperJackson<>(1, Project.class);
	}

	@Provides
	ModelMapper<Employee> provideEmployeeMapper() {
		return new ModelMapperJackson<>(1, Employee.class);
	}

	@Provides
	ModelMapper<ServiceObject> provideServiceObjectMapper() {
		return new ModelMapperJackson<>(1, ServiceObject.class);
	}

	@Provides
	ModelMapper<Notification> provideNotificationMapper() {
		return new ModelMapperJackson<>(1, Notification.class);
	}

	@Provides
	ModelMapper<Configuration> provideConfigurationMapper() {
		return new ModelMapperJackson<>(1, Configuration.class);
	}

	@Provides
	ModelMapper<Ping> providePingMapper() {
		return new ModelMapperJackson<>(1, Ping.class);
	}

	@Provides
	ModelMapper<AbacusCloudAccount> provideAbacusCloudAccountMapper() {
		return new ModelMapperJackson<>(1, AbacusCloudAccount.class);
	}
}
