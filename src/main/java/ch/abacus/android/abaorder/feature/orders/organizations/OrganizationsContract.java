/*
 * Defines the view and presenter pair for choosing the active organization. The presenter is
 * attached to a view and receives selections. It sends back the chosen organization, which may be
 * null, and the list of all other organizations.
 */
package ch.abacus.android.abaorder.feature.orders.organizations;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import java.util.List;

public interface OrganizationsContract {

    interface View extends BaseView<Presenter> {

        void activeOrganizationChanged(@Nullable Organization organization);

        void refreshNonActiveOrganizations(@NonNull List<Organization> organizationList);

    }

    interface Presenter extends BasePresenter<View> {

        void attach(@NonNull View orderCreationView);

        void detach();

        void setActiveOrganization(@Nullable Organization organization);

    }

}
