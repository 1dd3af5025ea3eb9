package ch.abacus.android.abaorder.feature.notification.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity;

/**
 * Helper class to show common user message.
 */
public class UserMessages {

    private UserMessages() {
        // util class, not meant to be instantiated
    }

    /**
     * Show a snackbar that indicate that a organization is not connected and offer a action to fix the problem.
     *
     * @param activity Activity that show the snackbar
     * @param view     View that show the snackbar
     * @param organization    Organization which is not connected
     * @return created snackbar
     */
    public static Snackbar showOrganizationNotConnected(@NonNull final Activity activity, @NonNull final View view, @NonNull final Organization organization) {
        // The organization intent is built from the view's context when the action is clicked, not
        // when the snackbar is created. It is started through the activity.
        return showOrganizationNotConnected(view, organization, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = OrganizationsActivity.makeOpenOrganizationIntent(view.getContext(), organization);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Show a snackbar that indicate that a organization is not connected and offer a action to fix the problem.
     *
     * @param fragment Fragment that show the snackbar
     * @param view     View that show the snackbar
     * @param organization    Organization which is not connected
     * @return created snackbar
     */
    public static Snackbar showOrganizationNotConnected(
            @NonNull final Fragment fragment,
            @NonNull final View view,
            @NonNull final Organization organization) {

        // Started through the fragment rather than through its host activity.
        return showOrganizationNotConnected(view, organization, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = OrganizationsActivity.makeOpenOrganizationIntent(view.getContext(), organization);
                fragment.startActivity(intent);
            }
        });
    }

    /**
     * Show a snackbar that indicate that a organization is not linked and offer a action to fix the problem.
     *
     * @param activity Activity that show the snackbar
     * @param view     View that show the snackbar
     * @param organization    Organization which is not connected
     * @return created snackbar
     */
    public static Snackbar showOrganizationNotLinkedWithAbacus(
            @NonNull final Activity activity,
            @NonNull final View view,
            @NonNull final Organization organization) {

        // Opens the same organization screen as the not-connected action. Only the message
        // differs.
        return showOrganizationNotLinkedWithAbacus(view, organization, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = OrganizationsActivity.makeOpenOrganizationIntent(view.getContext(), organization);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Show a snackbar that indicate that a organization is not linked and offer a action to fix the problem.
     *
     * @param fragment Fragment that show the snackbar
     * @param view     View that show the snackbar
     * @param organization    Organization which is not connected
     * @return created snackbar
     */
    public static Snackbar showOrganizationNotLinkedWithAbacus(@NonNull final Fragment fragment, @NonNull final View view, @NonNull final Organization organization) {
        // Fragment variant of the not-linked snackbar. The activity is started through the
        // fragment.
        return showOrganizationNotLinkedWithAbacus(view, organization, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = OrganizationsActivity.makeOpenOrganizationIntent(view.getContext(), organization);
                fragment.startActivity(intent);
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar visible until the Fix action is tapped, another
     * snackbar replaces it, or the caller dismisses the returned instance. The organization label
     * is filled into the message as its format argument.
     */
    private static Snackbar showOrganizationNotConnected(@NonNull View view, @NonNull final Organization organization, @NonNull View.OnClickListener action) {
        Resources resources = view.getResources();
        String snackBarText = resources.getString(R.string.message_organization_not_connected, organization.getLabel());
        Snackbar snackBar = Snackbar.make(view, snackBarText, Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_fix, action);
        snackBar.show();
        return snackBar;
    }

    /**
     * Same behaviour as showOrganizationNotConnected, but uses the not-linked message. The label
     * is again the only format argument.
     */
    private static Snackbar showOrganizationNotLinkedWithAbacus(@NonNull View view, @NonNull final Organization organization, @NonNull View.OnClickListener action) {
        Resources resources = view.getResources();
        String snackBarText = resources.getString(R.string.message_organization_not_linked, organization.getLabel());
        Snackbar snackBar = Snackbar.make(view, snackBarText, Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_fix, action);
        snackBar.show();
        return snackBar;
    }
}
