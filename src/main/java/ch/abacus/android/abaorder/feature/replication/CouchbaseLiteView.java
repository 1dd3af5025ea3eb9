package ch.abacus.android.abaorder.feature.replication;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Destination;
import ch.abacus.android.abaorder.data.order.OrderType;
import ch.abacus.android.abaorder.data.organization.OrganizationType;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;

import java.util.Arrays;
import java.util.Map;

/**
 * The map views the repositories query. Date keys are the stored server date strings
 * ("yyyy-MM-dd'T'..."), so a "yyyy-MM-dd" range selects whole days.
 */
public final class CouchbaseLiteView {

    /**
     * Organizations, key: label.
     */
    public static final String ORGANIZATIONS_BY_LABEL_VIEW = "organizationsByLabel";

    /**
     * Service orders, key: [organization unique id, createdAt].
     */
    public static final String SERVICE_ORDER_BY_ORGANIZATION_AND_DATE_TIME_CREATED_VIEW = "serviceOrderByOrganizationAndDateTimeCreated";

    /**
     * Uploaded orders, key: [organization unique id, uploadedAt].
     */
    public static final String ORDERS_BY_ORGANIZATION_AND_DATE_TIME_UPLOADED_VIEW = "ordersByOrganizationAndDateTimeUploaded";

    /**
     * The service objects of the orders, key: [organization unique id, betreiber abacus id],
     * value: the service object.
     */
    public static final String SERVICE_OBJECTS_BY_ORGANIZATION_AND_BETREIBER = "serviceObjectsByOrganizationAndBetreiber";

    /**
     * The service objects of the orders, key: [organization unique id, standort abacus id],
     * value: the service object.
     */
    public static final String SERVICE_OBJECTS_BY_ORGANIZATION_AND_STANDORT = "serviceObjectsByOrganizationAndStandort";

    /**
     * Handed to every setMap. Couchbase Lite rebuilds a view's index only when this string
     * changes, so change it whenever any map function changes.
     */
    private static final String VERSION = "1";

    private CouchbaseLiteView() {
    }

    /**
     * Registers the map functions; needed once for each opened database before it is queried.
     */
    static void setupViews(@NonNull Database database) {
        // A document without "label" emits a null key, which collates before every label.
        database.getView(ORGANIZATIONS_BY_LABEL_VIEW).setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (isType(document, OrganizationType.DOCUMENT_TYPE)) {
                    emitter.emit(document.get("label"), null);
                }
            }
        }, VERSION);

        database.getView(SERVICE_ORDER_BY_ORGANIZATION_AND_DATE_TIME_CREATED_VIEW).setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                final Object destination = document.get("destination");
                // Only orders addressed to the SVM service order. Matching uses the enums'
                // toString(), so those strings must equal the stored values.
                if (isType(document, OrderType.DOCUMENT_TYPE) && destination instanceof Map
                        && Destination.Application.SVM.toString().equals(((Map) destination).get("application"))
                        && Destination.Type.SERVICE_ORDER.toString().equals(((Map) destination).get("type"))) {
                    emitByOrganization(document, document.get("createdAt"), null, emitter);
                }
            }
        }, VERSION);

        database.getView(ORDERS_BY_ORGANIZATION_AND_DATE_TIME_UPLOADED_VIEW).setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (isType(document, OrderType.DOCUMENT_TYPE)) {
                    // Orders without "uploadedAt" emit nothing, so orders not yet uploaded never
                    // appear here.
                    emitByOrganization(document, document.get("uploadedAt"), null, emitter);
                }
            }
        }, VERSION);

        database.getView(SERVICE_OBJECTS_BY_ORGANIZATION_AND_BETREIBER).setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                final Object betreiber = document.get("betreiber");
                final Object serviceObject = document.get("object");
                // Needs both a betreiber map and a service object. Each matching order emits one
                // row, so the same service object can appear once per order.
                if (isType(document, OrderType.DOCUMENT_TYPE) && betreiber instanceof Map && serviceObject != null) {
                    emitByOrganization(document, ((Map) betreiber).get("abacusId"), serviceObject, emitter);
                }
            }
        }, VERSION);

        database.getView(SERVICE_OBJECTS_BY_ORGANIZATION_AND_STANDORT).setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                final Object standort = document.get("standort");
                final Object serviceObject = document.get("object");
                // Same rules as the betreiber view, keyed by the standort's abacus id.
                if (isType(document, OrderType.DOCUMENT_TYPE) && standort instanceof Map && serviceObject != null) {
                    emitByOrganization(document, ((Map) standort).get("abacusId"), serviceObject, emitter);
                }
            }
        }, VERSION);
    }

    /**
     * Types are "prefix:documentType", e.g. "abaservice:order".
     */
    private static boolean isType(@NonNull Map<String, Object> document, @NonNull String documentType) {
        final Object type = document.get("type");
        // "abaservice:order" matches "order", but a bare "order" does not, because the colon is
        // required.
        return type instanceof String && ((String) type).endsWith(":" + documentType);
    }

    /**
     * Emits [organization unique id, second] when the document names its organization and second
     * is set.
     */
    private static void emitByOrganization(@NonNull Map<String, Object> document, Object second, Object value,
                                           @NonNull Emitter emitter) {
        final Object organization = document.get("organization");
        if (organization instanceof Map && ((Map) organization).get("uniqueId") != null && second != null) {
            // The compound key sorts by organization first. A startKey [id, from] and endKey [id,
            // to] select one organization's rows in that range. Documents lacking the organization
            // id or the second part emit nothing.
            emitter.emit(Arrays.asList(((Map) organization).get("uniqueId"), second), value);
        }
    }
}
