/*
 * Reads catalog documents from a Couchbase Lite database. Each public method starts from the base
 * class's all-documents query and limits it with a key that CatalogKey builds from the fixed
 * "abaservice" prefix and the START key type. It then either hands back a live query or runs the
 * query through getCatalogs. getCatalogs maps each row's document to a Catalog with the model
 * mapper shared from the base class.
 */
package ch.abacus.android.abaorder.data.catalog;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteBaseRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.util.couchbaselite.QueryConfigureUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class CouchbaseLiteCatalogsRepository extends CouchbaseLiteBaseRepository<Catalog> implements CatalogsRepository
{

    private static final String TAG = CouchbaseLiteCatalogsRepository.class.getName();

    public CouchbaseLiteCatalogsRepository( @NonNull Database database, @NonNull ModelMapper<Catalog> modelMapper )
    {
        super( database, modelMapper );
    }

    /**
     * Returns the live query without starting it or mapping any rows, so the caller must start it
     * and map the documents it reports.
     */
    @Override
    public LiveQuery getCatalogsLiveQuery( String organizationUniqueId )
    {
        Query query = super.createAllDocumentsQuery();
        String startkey = CatalogKey.from( "abaservice", organizationUniqueId, DocumentKeyType.START );
        QueryConfigureUtils.setKeyPrefix( query, startkey );
        return query.toLiveQuery();
    }

    @Override
    public List<Catalog> getAllCatalogs( String organizationUniqueId )
    {
        Query query = super.createAllDocumentsQuery();
        String startkey = CatalogKey.from( "abaservice", organizationUniqueId, DocumentKeyType.START );
        QueryConfigureUtils.setKeyPrefix( query, startkey );
        return getCatalogs( query );
    }

    /**
     * Leaves the organization id out of the key, so only the control prefix and catalog type parts
     * limit the query, not any one organization.
     */
    @Override
    public List<Catalog> getAllCatalogs()
    {
        Query query = super.createAllDocumentsQuery();
        String startkey = CatalogKey.from( "abaservice", DocumentKeyType.START );
        QueryConfigureUtils.setKeyPrefix( query, startkey );
        return getCatalogs( query );
    }

    /**
     * Runs the query once and maps the rows in enumeration order. A failed run is logged to
     * Crashlytics and yields an empty list, so callers cannot tell a failure from having no
     * catalogs.
     */
    @NonNull
    private List<Catalog> getCatalogs( Query query )
    {
        List<Catalog> catalogs = new ArrayList<>();
        QueryEnumerator queryEnumerator;
        try
        {
            queryEnumerator = query.run();
        }
        catch ( CouchbaseLiteException e )
        {
            Crashlytics.log( Log.DEBUG, TAG, "Could not run catalog query." );
            Crashlytics.logException( e );
            return catalogs;
        }

        while ( queryEnumerator.hasNext() )
        {
            QueryRow queryRow = queryEnumerator.next();
            queryRow.getDocument();
            Document document = queryRow.getDocument();

            if ( document == null )
            {
                Log.d( TAG, "Catalog document is null." );
                // Skips a row with no document and goes on with any later rows.
                continue;
            }

            Catalog catalog = modelMapper.getModelForDocument( document );
            catalogs.add( catalog );
            Log.d( TAG, "Catalog " + catalog.getLabel() );
        }
        return catalogs;
    }

}
