/*
 * Supplies the data layer's repositories and model mappers to the Dagger graph. Each repository
 * provider takes a Couchbase Lite Database and the ModelMapper for its type, and Dagger resolves
 * that mapper from the mapper providers further down in this module. A repository for a new type
 * therefore needs a matching ModelMapper provider. The catalog products repository is the
 * exception: it reads from a CatalogFileStore and takes the CatalogsRepository built here. The
 * account repository alone asks for the Database named "Configuration"; the others use the
 * unqualified Database.
 */
package ch.abacus.android.abaorder.data.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.data.ablauf.AblaufVersion;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccountVersion;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.account.CouchbaseLiteAccountRepository;
import ch.abacus.android.abaorder.data.address.betreiber.Betreiber;
import ch.abacus.android.abaorder.data.address.betreiber.BetreiberVersion;
import ch.abacus.android.abaorder.data.address.customer.Customer;
import ch.abacus.android.abaorder.data.address.customer.CustomerVersion;
import ch.abacus.android.abaorder.data.address.standort.Standort;
import ch.abacus.android.abaorder.data.address.standort.StandortVersion;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.CatalogVersion;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.CouchbaseLiteCatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.sqlite.SqliteCatalogProductsRepository;
import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.configuration.ConfigurationVersion;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapperJackson;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.employee.EmployeeVersion;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notification.NotificationVersion;
import ch.abacus.android.abaorder.data.order.CouchbaseLiteOrdersRepository;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.CouchbaseLiteOrganizationsRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationVersion;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.ping.CouchbaseLitePingRepository;
import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.project.Project;
import ch.abacus.android.abaorder.data.project.ProjectVersion;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObjectVersion;
import ch.abacus.android.abaorder.data.task.CouchbaseLiteTasksRepository;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskVersion;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

import com.couchbase.lite.Database;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class RepositoryModule {

	/**
	 * The order repository is the only one here that also takes the OrderManager; the Database,
	 * mapper and manager go to the constructor in that order.
	 */
	@Provides
	OrdersRepository provideOrdersRepository(@NonNull Database database, @NonNull ModelMapper<Order> modelMapper, @NonNull OrderManager orderManager) {
		return new CouchbaseLiteOrdersRepository(database, modelMapper, orderManager);
	}

	/**
	 * Uses the unqualified Database and the mapper from provideOrganizationMapper.
	 */
	@Provides
	OrganizationsRepository provideOrganizationRepository(@NonNull Database database, @NonNull ModelMapper<Organization> modelMapper) {
		return new CouchbaseLiteOrganizationsRepository(database, modelMapper);
	}

	/**
	 * Depends on the CatalogsRepository binding from provideCatalogsRepository below. Because that
	 * binding is unscoped, the products repository receives its own catalogs repository rather
	 * than one shared with other consumers.
	 */
	@Provides
	CatalogProductsRepository provideCatalogsProductsRepository(@NonNull CatalogFileStore catalogFileStore, @NonNull CatalogsRepository catalogsRepository) {
		return new SqliteCatalogProductsRepository(catalogFileStore, catalogsRepository);
	}

	/**
	 * Catalog documents go through the unqualified Database and the Catalog mapper; this binding
	 * also feeds provideCatalogsProductsRepository.
	 */
	@Provides
	CatalogsRepository provideCatalogsRepository(@NonNull Database database, @NonNull ModelMapper<Catalog> modelMapper) {
		return new CouchbaseLiteCatalogsRepository(database, modelMapper);
	}

	/**
	 * Unqualified Database plus the Task mapper.
	 */
	@Provides
	TasksRepository provideTasksRepository(@NonNull Database database, @NonNull ModelMapper<Task> modelMapper) {
		return new CouchbaseLiteTasksRepository(database, modelMapper);
	}

	/**
	 * The "Configuration" qualifier selects a different Database binding from the one the other
	 * repositories use, so account documents go wherever that binding points. Dropping the
	 * qualifier would make this repository use the unqualified Database instead.
	 */
	@Provides
	AccountRepository provideAccountRepository(
			@Named("Configuration") @NonNull Database database,
			@NonNull ModelMapper<AbacusCloudAccount> modelMapper,
			@NonNull AbaOrderAccountManager abaOrderAccountManager) {
		return new CouchbaseLiteAccountRepository(database, modelMapper, abaOrderAccountManager);
	}

	/**
	 * Unqualified Database plus the Ping mapper.
	 */
	@Provides
	PingRepository providePingRepository(@NonNull Database database, @NonNull ModelMapper<Ping> modelMapper) {
		return new CouchbaseLitePingRepository(database, modelMapper);
	}

	/**
	 * Each mapper gets its type's supported schema version. Changing it for a type changes how its
	 * mapper is built, so keep each value in step with the documents already stored for that type.
	 */
	@Provides
	ModelMapper<Order> provideOrderMapper() {
		return new ModelMapperJackson<>(OrderVersion.SUPPORTED_VERSION, Order.class);
	}

	@Provides
	ModelMapper<Organization> provideOrganizationMapper() {
		return new ModelMapperJackson<>(OrganizationVersion.SUPPORTED_VERSION, Organization.class);
	}

	@Provides
	ModelMapper<Customer> provideCustomerMapper() {
		// No provider in this module takes the Customer, Betreiber, Standort, Ablauf, Project,
		// Employee, ServiceObject, Notification or Configuration mappers as a parameter.
		return new ModelMapperJackson<>(CustomerVersion.SUPPORTED_VERSION, Customer.class);
	}

	@Provides
	ModelMapper<Betreiber> provideBetreiberMapper() {
		return new ModelMapperJackson<>(BetreiberVersion.SUPPORTED_VERSION, Betreiber.class);
	}

	@Provides
	ModelMapper<Standort> provideStandortMapper() {
		return new ModelMapperJackson<>(StandortVersion.SUPPORTED_VERSION, Standort.class);
	}

	@Provides
	ModelMapper<Catalog> provideCatalogMapper() {
		return new ModelMapperJackson<>(CatalogVersion.SUPPORTED_VERSION, Catalog.class);
	}

	@Provides
	ModelMapper<Ablauf> provideAblaufMapper() {
		return new ModelMapperJackson<>(AblaufVersion.SUPPORTED_VERSION, Ablauf.class);
	}

	@Provides
	ModelMapper<Task> provideTaskMapper() {
		return new ModelMapperJackson<>(TaskVersion.SUPPORTED_VERSION, Task.class);
	}

	@Provides
	ModelMapper<Project> provideProjectMapper() {
		return new ModelMapperJackson<>(ProjectVersion.SUPPORTED_VERSION, Project.class);
	}

	@Provides
	ModelMapper<Employee> provideEmployeeMapper() {
		return new ModelMapperJackson<>(EmployeeVersion.SUPPORTED_VERSION, Employee.class);
	}

	@Provides
	ModelMapper<ServiceObject> provideServiceObjectMapper() {
		return new ModelMapperJackson<>(ServiceObjectVersion.SUPPORTED_VERSION, ServiceObject.class);
	}

	@Provides
	ModelMapper<Notification> provideNotificationMapper() {
		return new ModelMapperJackson<>(NotificationVersion.SUPPORTED_VERSION, Notification.class);
	}

	@Provides
	ModelMapper<Configuration> provideConfigurationMapper() {
		return new ModelMapperJackson<>(ConfigurationVersion.SUPPORTED_VERSION, Configuration.class);
	}

	@Provides
	ModelMapper<Ping> providePingMapper() {
		// Unlike every other mapper here, the Ping mapper's supported version is the literal 1
		// rather than a SUPPORTED_VERSION constant, so changing it means editing this line.
		return new ModelMapperJackson<>(1, Ping.class);
	}

	@Provides
	ModelMapper<AbacusCloudAccount> provideAbacusCloudAccountMapper() {
		// This is the mapper Dagger passes to provideAccountRepository.
		return new ModelMapperJackson<>(AbacusCloudAccountVersion.SUPPORTED_VERSION, AbacusCloudAccount.class);
	}
}
