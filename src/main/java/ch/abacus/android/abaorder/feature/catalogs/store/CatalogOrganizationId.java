/*
 * Extracts an organization id as the third colon-separated part of a catalog's document id.
 */
package ch.abacus.android.abaorder.feature.catalogs.store;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.Catalog;

/**
 * Utility to retrieve the id of the organization including a given catalog.
 */
public class CatalogOrganizationId {

    private static final String TAG = CatalogOrganizationId.class.getName();

    private CatalogOrganizationId() {
        // Hide the default constructor
    }

    public static String getId(@NonNull Catalog catalog) {
        String catalogDocumentId = catalog.getId();
        // Example: "a:b:c:d" splits into four parts and yields "c"; "a:b" has only two, so an
        // error is logged and the empty string is returned.
        String[] split = catalogDocumentId.split(":");
        if (split.length > 2) {
            Log.d(TAG, "Catalog organization unique id: " + split[2]);
            return split[2];
        } else {
            Log.e(TAG, "Catalog document id is malformed. " + catalogDocumentId);
        }

        return "";
    }

}
