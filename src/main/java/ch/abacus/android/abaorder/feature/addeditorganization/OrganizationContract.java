package ch.abacus.android.abaorder.feature.addeditorganization;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.organization.AmidInfo;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

/**
 * Contract between the add/edit organization screen and its presenter: the label, the AMID and
 * its lookup, and the connection with the Abacus ERP system.
 */
public interface OrganizationContract {

    interface View extends BaseView<Presenter> {

        void showCreatedOrganization();

        void showConnectedOrganization(@NonNull Organization organization);

        /** authenticationPending: linked before, the user has to authorize again. */
        void showDisconnectedOrganization(@NonNull Organization organization, boolean authenticationPending);

        void showLabel(@Nullable String label);

        void showAmid(@Nullable String amid);

        void showResolveAmidLookupStarted();

        void showIsLookingUpAmidInfo(@NonNull Organization organization);

        void showConnectToAbacusProgressIndicator(boolean connecting);

        /** Opens the authorization page of the connection in the browser. */
        void authorize(@NonNull String authorizeUriString);

        void showAbacusInfoLookupFailed(@NonNull AmidInfo amidInfo);

        void showInvalidAmid();

        void showNoNetworkAvailable();

        void showOrganizationMissing();
    }

    interface Presenter extends BasePresenter<View> {

        void attach(View view);

        void detach();

        void loadOrganization();

        /** Called on every AMID edit; starts the lookup of a valid AMID. */
        void checkAmidLookup(@Nullable String label, @Nullable String amid);

        /** Creates the organization on the first save of a label or AMID, later updates it. */
        void saveOrganization(@Nullable String label, @Nullable String amid);

        boolean isNewOrganization();

        void connectToAbacus(@NonNull Activity activity);

        /** The document id once the organization is saved, else null. */
        @Nullable
        String getOrganizationId();
    }
}
