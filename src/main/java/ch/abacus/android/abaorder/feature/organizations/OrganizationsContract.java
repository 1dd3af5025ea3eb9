package ch.abacus.android.abaorder.feature.organizations;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import java.util.List;

/**
 * Contract between the manage organizations screen and its presenter.
 */
public interface OrganizationsContract {

    interface View extends BaseView<Presenter> {

        /** The organizations by label, without those whose deletion is requested. */
        void showOrganizations(@NonNull List<Organization> organizations);

        /**
         * Opens the edit screen for the organization with this id.
         */
        void showOrganization(@NonNull String organizationId);
    }

    /**
     * stop() pairs with start(). Each start must be followed by a stop before the next one.
     */
    interface Presenter extends BasePresenter<View> {

        /** Stops listening to the organizations. */
        void stop();

        /**
         * Leads to showOrganization with the organization's id.
         */
        void openOrganization(@NonNull Organization organization);

        /** Marks the organization DELETION_REQUESTED and removes its catalog files. */
        void deleteOrganization(@NonNull Organization organization);
    }
}
