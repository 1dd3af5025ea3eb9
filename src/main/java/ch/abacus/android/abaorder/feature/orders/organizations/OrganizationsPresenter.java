/*
 * Keeps the stored active organization and a view in step with a live query of organizations.
 * Attaching a view starts the query, and detaching stops the query and drops the view. Each result
 * set is moved to the main thread, split into the active organization and the rest, and pushed to
 * the view. A selection from the view is saved through the preference manager and, if it changed
 * anything, runs the same split on the last known rows.
 */
package ch.abacus.android.abaorder.feature.orders.organizations;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;

import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class OrganizationsPresenter implements OrganizationsContract.Presenter {

    @NonNull
    private final OrganizationsRepository organizationsRepository;
    @NonNull
    private final PreferenceManager preferenceManager;

    @Nullable
    private OrganizationsContract.View organizationsView;
    /**
     * Query started on attach and stopped on detach; its listener stores the rows in
     * organizationEnumerator.
     */
    @Nullable
    private LiveQuery organisationsByLabel;
    /**
     * Latest rows from the live query; it is set only inside the runnable posted to the main
     * thread, and handleOrganizationChanges reads it.
     */
    @Nullable
    private QueryEnumerator organizationEnumerator;

    @Inject
    public OrganizationsPresenter(@NonNull OrganizationsRepository organisationsRepository,
                                  @NonNull PreferenceManager preferenceManager) {
        this.organizationsRepository = organisationsRepository;
        this.preferenceManager = preferenceManager;
    }

    @Override
    public void attach(@NonNull OrganizationsContract.View organizationsView) {
        this.organizationsView = organizationsView;
        startOrganizationLiveQuery();
    }

    @Override
    public void start() {
        // Nothing to do here
    }

    @Override
    public void detach() {
        if (organisationsByLabel != null) {
            organisationsByLabel.stop();
        }
        organizationsView = null;
    }

    @Override
    public void setActiveOrganization(@Nullable Organization organization) {
        // setOrganization returns true when the organization matches the stored one, so an
        // unchanged selection skips the list refresh.
        if (setOrganization(organization)) {
            return;
        }

        // The change was successful
        // Maybe there were changes in the other organizations ... refresh the list
        handleOrganizationChanges();
    }

    /**
     * Saves the organization and tells the view, unless it already matches the stored active one;
     * returns true when nothing changed and false after a change.
     */
    private boolean setOrganization(@Nullable Organization organization) {
        if (isActiveOrganization(organization)) {
            return true;
        }

        preferenceManager.setActiveOrganization(organization);
        if (organizationsView != null) {
            organizationsView.activeOrganizationChanged(organization);
        }
        return false;
    }

    private boolean isActiveOrganization(@Nullable Organization organization) {
        Organization activeOrganization = preferenceManager.getActiveOrganization();

        // Both organizations are null
        if (activeOrganization == null && organization == null) {
            return true;
        }

        // Uses Organization.equals, while handleOrganizationChanges matches rows by id only.
        return activeOrganization != null && activeOrganization.equals(organization);
    }

    private void startOrganizationLiveQuery() {
        organisationsByLabel = organizationsRepository.getByLabel();
        // Results are posted to the main looper, so the rows are read and the view is called on
        // the main thread whatever thread the listener runs on.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        if (organisationsByLabel != null) {
            organisationsByLabel.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(@NonNull final LiveQuery.ChangeEvent event) {
                    // Ignores events from any LiveQuery other than the one currently held in the
                    // field.
                    if (event.getSource().equals(organisationsByLabel)) {

                        Runnable runnable = new Runnable() {
                            public void run() {
                                organizationEnumerator = event.getRows();
                                handleOrganizationChanges();
                            }
                        };
                        mainHandler.post(runnable);
                        
                    }
                }
            });
            organisationsByLabel.start();
        }
    }

    private void handleOrganizationChanges() {

        ModelMapper<Organization> modelMapper = organizationsRepository.getModelMapper();
        Organization activeOrganization = preferenceManager.getActiveOrganization();

        List<Organization> otherOrganizations = new ArrayList<>();
        boolean activeOrganizationFound = false;

        // When nothing is stored, the first row becomes active; otherwise the row whose id matches
        // the stored one does. Examples: stored B with rows A, B, C gives active B (the row's
        // copy) and others [A, C]. Stored null gives active A and others [B, C]. Stored X, not
        // among the rows, gives others [A, B, C], and then A is removed from that list and becomes
        // active.
        for (int i = 0; i < organizationEnumerator.getCount(); i++) {
            Document document = organizationEnumerator.getRow(i).getDocument();
            // A row without a document ends the method here, so neither the preference nor the
            // view is updated for this result set.
            if (document == null) {
                return;
            }

            Organization organization = modelMapper.getModelForDocument(document);

            boolean isActiveOrganization = activeOrganization != null
                    && organization != null
                    && activeOrganization.getId().equals(organization.getId());

            if (activeOrganization == null || isActiveOrganization) {
                activeOrganization = organization;
                activeOrganizationFound = true;
            } else {
                otherOrganizations.add(organization);
            }
        }

        // Handle the activeOrganization ... maybe it was not found in the list
        if (!activeOrganizationFound) {
            // In this case take the first one
            if (otherOrganizations.isEmpty()) {
                // There are no organizations
                activeOrganization = null;
            } else {
                // Take the first from the list
                activeOrganization = otherOrganizations.remove(0);
            }
        }

        // This method will check for changes anyway
        setOrganization(activeOrganization);

        // setOrganization above saves and announces the active organization only when it differs,
        // but this list refresh happens on every pass.
        if (organizationsView != null) {
            organizationsView.refreshNonActiveOrganizations(otherOrganizations);
        }

    }
}
