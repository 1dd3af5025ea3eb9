/*
 * Contract for reading and writing app settings: the AbaSky environment, the active organization,
 * the active order board, the outbox and automatic sync flags, the product list view, and one
 * active catalog per organization. SharedPreferenceManager implements it on Android
 * SharedPreferences.
 */
package ch.abacus.android.abaorder.data.preference;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.preferences.AbaSkyPreferences;

public interface PreferenceManager {
    AbaSkyPreferences.AbaSkyEnvironment getAbaSkyEnvironment();

    /**
     * Null means there is no usable active organization.
     */
    @Nullable
    Organization getActiveOrganization();

    void setActiveOrganization(@Nullable Organization organization);

    OrdersActivity.ActiveOrderBoard getActiveOrderBoard();

    void setActiveOrderBoard(OrdersActivity.ActiveOrderBoard activeOrderBoard);

    boolean isOutboxActive();

    void setAbaSkyEnvironment(AbaSkyPreferences.AbaSkyEnvironment abaSkyEnvironment);

    void setOutbox(boolean activated);

    /**
     * Both getActiveCatalog overloads look up the same per-organization entry; one takes the
     * organization and the other takes its unique id.
     */
    Catalog getActiveCatalog(Organization organization);

    Catalog getActiveCatalog(String organizationUniqueId);

    void setActiveCatalog(Organization organization, Catalog catalog);

    void setActiveCatalog(Catalog catalog);

    boolean getSyncAutomatically();

    void setSyncAutomatically(boolean syncAutomatically);

    int getProductListView();

    void setProductListView(int productListView);
}
