/*
 * Seeds organizations through OrganizationFixture.store, starts OrganizationsActivity with
 * Robolectric and checks its RecyclerView. The checks cover which organizations are listed and in
 * what order, that tapping a row or the open-organization intent starts OrganizationActivity on
 * the right one, and that delete only marks an organization. The repository field reads stored
 * organizations back to check their status. assertOpens builds the activity from the recorded
 * intent itself, since Robolectric only records started intents, then waits for its label field to
 * fill before comparing.
 */
package ch.abacus.android.abaorder.feature.organizations;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.store;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing the organizations: the list, opening one, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationsActivityTest {

    /**
     * Taken from the running application's graph, so it is the same repository the activity reads.
     */
    private final OrganizationsRepository repository =
            ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent().getOrganizationRepository();

    @Test
    public void listsTheOrganizationsAndOpensOne() throws Exception {
        store("Muster AG", "");
        final Organization beispiel = store("Beispiel GmbH", "");
        final Organization deleted = store("Alt AG", "");
        // Stored but marked DELETION_REQUESTED, so three are stored and the list must show only
        // two.
        deleted.setStatus(Organization.Status.DELETION_REQUESTED);
        repository.updateDocument(deleted);

        final OrganizationsActivity activity = Robolectric.buildActivity(OrganizationsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.activity_organizations_list);
        await(() -> list.getChildCount() == 2);
        // The organization stored second is shown first, consistent with sorting by label rather
        // than by insertion order.
        assertEquals("Beispiel GmbH", label(list, 0).getText().toString());
        assertEquals("Muster AG", label(list, 1).getText().toString());

        label(list, 0).performClick();

        assertOpens(shadowOf(activity).getNextStartedActivity(), beispiel);
    }

    @Test
    public void deletesAnOrganization() throws Exception {
        final Organization organization = store("Muster AG", "");
        final OrganizationsActivity activity = Robolectric.buildActivity(OrganizationsActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.activity_organizations_list);
        await(() -> list.getChildCount() == 1);

        // Clicks the delete control inside the only row.
        list.getChildAt(0).findViewById(R.id.list_row_organization_delete).performClick();

        await(() -> list.getChildCount() == 0);
        // The document is still in the repository with its label intact; only its status changed,
        // and that status alone is what removed it from the list.
        assertEquals(Organization.Status.DELETION_REQUESTED, repository.get(organization.getId()).getStatus());
        assertEquals("Muster AG", repository.get(organization.getId()).getLabel());
    }

    @Test
    public void theOpenOrganizationIntentOpensItOverTheList() throws Exception {
        final Organization organization = store("Muster AG", "");
        // Started with the open-organization intent, the list activity at once starts
        // OrganizationActivity for that organization.
        final OrganizationsActivity activity = Robolectric.buildActivity(OrganizationsActivity.class,
                OrganizationsActivity.makeOpenOrganizationIntent(RuntimeEnvironment.getApplication(), organization)).setup().get();

        assertOpens(shadowOf(activity).getNextStartedActivity(), organization);
    }

    private static TextView label(RecyclerView list, int position) {
        return list.getChildAt(position).findViewById(R.id.list_row_organization_label);
    }

    private static void assertOpens(Intent intent, Organization organization) throws Exception {
        final OrganizationActivity opened = Robolectric.buildActivity(OrganizationActivity.class, intent).setup().get();
        // The label field fills asynchronously, so the wait for non-empty text comes before the
        // comparison.
        await(() -> text(opened, R.id.fragment_organization_label).getText().length() > 0);
        assertEquals(organization.getLabel(), text(opened, R.id.fragment_organization_label).getText().toString());
    }
}
