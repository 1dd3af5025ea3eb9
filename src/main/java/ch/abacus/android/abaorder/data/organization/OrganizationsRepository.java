/*
 * Adds a Couchbase Lite live query and a method returning a list of organizations to the generic
 * CRUD repository.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.CrudRepository;

import com.couchbase.lite.LiveQuery;

import java.util.List;

public interface OrganizationsRepository extends CrudRepository<Organization> {

  LiveQuery getByLabel();

  List<Organization> getAllOrganizations();

}
