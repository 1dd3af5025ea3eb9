/*
 * Persists app settings in one private SharedPreferences file: the AbaSky environment, the active
 * organization, one active catalog per organization, the outbox and automatic sync flags, and the
 * product list view. Organizations and catalogs are stored as JSON strings that a Jackson
 * ObjectMapper writes and reads; the other values are stored as plain strings, booleans or ints.
 * Every setter shown opens an editor, writes one key and calls apply, which updates the in-memory
 * values at once and writes to disk in the background. Jackson failures go to Crashlytics instead
 * of being thrown: a failed write keeps the old value, and a failed read returns null.
 */
package ch.abacus.android.abaorder.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogOrganizationId;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.preferences.AbaSkyPreferences;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;

public class SharedPreferenceManager implements PreferenceManager {

    private static final String TAG = SharedPreferenceManager.class.getName();
    /**
     * Name of the settings file; every getter and setter reaches it through getSharedPreferences.
     */
    private static final String APP_SETTINGS = "ABA_ORDER_SETTINGS";

    private static final String ACTIVE_ORGANIZATION = "ACTIVE_ORGANIZATION";
    private static final String OUTBOX_ACTIVE = "OUTBOX_ACTIVE";
    private static final String ACTIVE_ORDER_BOARD = "ACTIVE_ORDER_BOARD";

    private static final String KEY_ABASKY_ENVIRONMENT = "ABASKY_ENVIRONMENT";
    /**
     * Prefix of the per-organization catalog key; getCatalogKey appends ":" and the organization's
     * unique id.
     */
    private static final String ACTIVE_CATALOG = "ACTIVE_CATALOG";
    private static final String KEY_SYNC_AUTOMATICALLY = "SYNC_AUTOMATICALLY";
    private static final String KEY_PRODUCT_LIST_VIEW ="PRODUCT_LIST_VIEW";

    @NonNull
    private final Context context;

    @NonNull
    private final ObjectMapper objectMapper;

    @Inject
    public SharedPreferenceManager(@ForApplication @NonNull Context context) {
        this.context = context;
        this.objectMapper = new ObjectMapper();
    }

    @Override
    public AbaSkyPreferences.AbaSkyEnvironment getAbaSkyEnvironment() {
        String abaskyEnvironment = getSharedPreferences()
                .getString(KEY_ABASKY_ENVIRONMENT, null);

        // Without a stored value the environment defaults to PROD; a stored value is the enum name
        // that setAbaSkyEnvironment wrote.
        if (abaskyEnvironment == null) {
            return AbaSkyPreferences.AbaSkyEnvironment.PROD;
        }

        return AbaSkyPreferences.AbaSkyEnvironment.fromString(abaskyEnvironment);
    }

    @Nullable
    @Override
    public Organization getActiveOrganization() {
        // Any IOException from parsing the stored text is logged to Crashlytics and turned into
        // null.
        String organization = getSharedPreferences().getString(ACTIVE_ORGANIZATION, "");

        try {
            return objectMapper.readValue(organization, Organization.class);
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    public void setActiveOrganization(@Nullable Organization organization) {
        if (organization != null) {
            Log.d(TAG, "Set active organization " + organization.getUniqueId());
        } else {
            Log.d(TAG, "Set active organization to none.");
        }

        String jsonOrganization;
        try {
            // A null organization is serialized and stored as well, so clearing it overwrites the
            // key instead of removing it.
            jsonOrganization = this.objectMapper.writeValueAsString(organization);
        } catch (JsonProcessingException e) {
            Crashlytics.logException(e);
            // On a serialization failure the previously stored organization stays as it was.
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(ACTIVE_ORGANIZATION, jsonOrganization);
        editor.apply();
    }

    @Override
    public OrdersActivity.ActiveOrderBoard getActiveOrderBoard() {
        return OrdersActivity.ActiveOrderBoard.SERVICE_ORDER;
    }

    @Override
    public void setActiveOrderBoard(OrdersActivity.ActiveOrderBoard activeOrderBoard) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Stored as the enum ordinal, so the stored number depends on the declaration order of the
        // ActiveOrderBoard constants.
        editor.putInt(ACTIVE_ORDER_BOARD, activeOrderBoard.ordinal());
        editor.apply();
    }

    @Override
    public boolean isOutboxActive() {
        // The outbox counts as off until setOutbox stores true.
        return getSharedPreferences()
                .getBoolean(OUTBOX_ACTIVE, false);
    }

    @Override
    public void setAbaSkyEnvironment(AbaSkyPreferences.AbaSkyEnvironment abaskyEnvironment) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(KEY_ABASKY_ENVIRONMENT, abaskyEnvironment.name());
        editor.apply();
    }

    @Override
    public void setOutbox(boolean activated) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(OUTBOX_ACTIVE, activated);
        editor.apply();
    }

    @Override
    public Catalog getActiveCatalog(@NonNull Organization organization) {
        // Delegates to the id-based lookup, so both overloads read the same key.
        return getActiveCatalog(organization.getUniqueId());
    }

    @Override
    public Catalog getActiveCatalog(String organizationUniqueId) {
        // Each organization has its own key; for example, organization id "org1" reads
        // "ACTIVE_CATALOG:org1". Parse errors are logged and return null.
        String catalog = getSharedPreferences().getString(getCatalogKey(organizationUniqueId), "");

        try {
            return objectMapper.readValue(catalog, Catalog.class);
        } catch (IOException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    public void setActiveCatalog(@NonNull Organization organization, @NonNull Catalog catalog) {
        // The key comes from the catalog itself through CatalogOrganizationId, so the organization
        // argument does not change where the catalog is stored.
        setActiveCatalog(catalog);
    }

    @Override
    public void setActiveCatalog(@NonNull Catalog catalog) {
        Log.d(TAG,
                "Set active catalog. Organization: " + CatalogOrganizationId.getId(catalog) +
                        " Catalog: " + catalog.getUniqueId());

        String jsonCatalog;
        try {
            jsonCatalog = this.objectMapper.writeValueAsString(catalog);
        } catch (JsonProcessingException e) {
            Crashlytics.logException(e);
            return;
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // Builds the key from the catalog's organization id, which is the same key
        // getActiveCatalog reads for that organization.
        editor.putString(getCatalogKey(CatalogOrganizationId.getId(catalog)), jsonCatalog);
        editor.apply();

    }

    @Override
    public boolean getSyncAutomatically() {
        // Automatic sync counts as on when it was never set.
        return getSharedPreferences()
                .getBoolean(KEY_SYNC_AUTOMATICALLY, true);
    }

    @Override
    public void setSyncAutomatically(boolean syncAutomatically) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_SYNC_AUTOMATICALLY, syncAutomatically);
        editor.apply();
    }

    @Override
    public int getProductListView() {
        // Returns 0 when nothing was stored; callers decide what each int means.
        return getSharedPreferences().getInt(KEY_PRODUCT_LIST_VIEW, 0);
    }

    @Override
    public void setProductListView(int productListView) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(KEY_PRODUCT_LIST_VIEW, productListView);
        editor.apply();
    }

    @NonNull
    private String getCatalogKey(@NonNull String organizationUniqueId) {
        return ACTIVE_CATALOG + ":" + organizationUniqueId;
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE limits the file to this app. The framework returns the same instance for
        // the same name, so calling this on every access does not reopen the file.
        return context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
    }
}
