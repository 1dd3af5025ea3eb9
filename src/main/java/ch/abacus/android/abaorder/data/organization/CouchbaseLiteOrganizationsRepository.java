/*
 * Reads organization documents from a Couchbase Lite database through one prepared query on the
 * organizations-by-label view, turning each row's document into an Organization with the injected
 * mapper. The query is built once in the constructor and shared: getByLabel wraps it as a live
 * query for callers that watch changes, while getAllOrganizations runs it once and returns a list.
 */
package ch.abacus.android.abaorder.data.organization;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteCrudRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.CouchbaseLiteOrdersRepository;
import ch.abacus.android.abaorder.feature.replication.CouchbaseLiteView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

public class CouchbaseLiteOrganizationsRepository extends CouchbaseLiteCrudRepository<Organization> implements OrganizationsRepository {

    private static final String TAG = CouchbaseLiteOrdersRepository.class.getName();

    /**
     * Created once per repository and reused by both public methods, so any change to its settings
     * affects both.
     */
    private final Query byLabel;

    @Inject
    public CouchbaseLiteOrganizationsRepository(@NonNull final Database database, @NonNull final ModelMapper<Organization> modelMapper) {
        super(database, modelMapper);
        byLabel = database.getView(CouchbaseLiteView.ORGANIZATIONS_BY_LABEL_VIEW).createQuery();
        // Map-only makes the query return the view's emitted rows directly and skip any reduce
        // function the view may define, so each row can lead back to a document.
        byLabel.setMapOnly(true);
    }

    @Override
    public LiveQuery getByLabel() {
        // Each call wraps the shared query in a LiveQuery.
        return byLabel.toLiveQuery();
    }

    @Override
    public List<Organization> getAllOrganizations() {
        return getOrganizations(byLabel);
    }

    @NonNull
    private List<Organization> getOrganizations(final Query organizationsInDatabase) {
        final List<Organization> organizations = new ArrayList<>();

        final Iterator<QueryRow> result;
        try {
            // Runs synchronously on the calling thread. A failure is logged to Crashlytics and
            // turns into an empty list, so callers cannot tell a failed query from having no
            // organizations.
            result = organizationsInDatabase.run();
        } catch (final CouchbaseLiteException e) {
            Crashlytics.log(Log.DEBUG, TAG, "Could not run organization query.");
            Crashlytics.logException(e);
            return organizations;
        }
        while (result.hasNext()) {
            final QueryRow row = result.next();
            row.getDocument();
            final Document document = row.getDocument();
            if (document == null) {
                Log.d(TAG, "Organization document is null.");
                // Skips a row with no document and goes on with any later rows.
                continue;
            }
            // Organizations are added in the order the view query returns its rows.
            final Organization organization = modelMapper.getModelForDocument(document);
            organizations.add(organization);
            Log.d(TAG, "Organization " + organization.getLabel());
        }
        return organizations;
    }

}
