/*
 * Declares catalog lookups for one organization's unique id, as a live query or a list, plus a
 * list taken without an organization id.
 */
package ch.abacus.android.abaorder.data.catalog;

import ch.abacus.android.abaorder.data.BaseRepository;

import com.couchbase.lite.LiveQuery;

import java.util.List;

public interface CatalogsRepository extends BaseRepository<Catalog>
{

    LiveQuery getCatalogsLiveQuery( String organizationUniqueId );

    List<Catalog> getAllCatalogs( String organizationUniqueId );

    List<Catalog> getAllCatalogs();

}
