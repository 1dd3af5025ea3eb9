/*
 * Robolectric tests drive OrganizationActivity against the app's real application component: its
 * Couchbase database, the organization and task repositories, and the shared preferences.
 * Organizations are stored and their screen opened through OrganizationFixture helpers. Assertions
 * that read a repository or a view after an edit first wait with await for the change to appear.
 * The AMID tests write a config document under the "abaservice" configuration id that turns AMID
 * resolving on or off. They then look for the RESOLVE_AMID task whose id TaskId.from derives from
 * the organization, and simulate the service's answer by writing an AmidInfo into the
 * organization.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.configuration.ConfigurationId;
import ch.abacus.android.abaorder.data.organization.AmidInfo;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.util.abacus.amid.AmIdValidator;

import com.couchbase.lite.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.open;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.store;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing an organization and resolving its AMID, through OrganizationActivity and the
 * app's graph.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationActivityTest {

    /**
     * The running application's component, so the tests see the same repositories and database as
     * the activities they start.
     */
    private final ApplicationComponent graph = ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();

    @Test
    public void addsAnOrganizationWithALabelAndMakesItActive() throws Exception {
        // Goes through OrdersActivity so the add intent and the returned result are the ones the
        // app really uses.
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        orders.onAddOrganizationClick();
        final Intent add = shadowOf(orders).getNextStartedActivity();
        final ActivityController<OrganizationActivity> controller = Robolectric.buildActivity(OrganizationActivity.class, add).setup();
        final OrganizationActivity activity = controller.get();
        text(activity, R.id.fragment_organization_label).setText("Muster AG");

        // The up button arrives as the home menu item; it saves and finishes with a result, and
        // the lifecycle is then run to the end.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        controller.pause().stop().destroy();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final String id = OrganizationActivity.getOrganizationId(shadowOf(activity).getResultIntent());
        // The organization can reach the repository after the screen has closed, so the test waits
        // before reading its label.
        await(() -> graph.getOrganizationRepository().get(id) != null);
        assertEquals("Muster AG", graph.getOrganizationRepository().get(id).getLabel());
        // Feeding the result back to OrdersActivity is what makes the new organization the active
        // one in shared preferences.
        shadowOf(orders).receiveResult(add, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(id, graph.getSharedPreferenceManager().getActiveOrganization().getId());
    }

    @Test
    public void editsTheLabel() throws Exception {
        final Organization organization = store("Muster AG", "");
        final ActivityController<OrganizationActivity> controller = open(organization);
        assertEquals("Muster AG", text(controller.get(), R.id.fragment_organization_label).getText().toString());

        text(controller.get(), R.id.fragment_organization_label).setText("Beispiel GmbH");
        // Pausing the screen is enough for the edited label to reach the repository.
        controller.pause();

        await(() -> "Beispiel GmbH".equals(graph.getOrganizationRepository().get(organization.getId()).getLabel()));
    }

    @Test
    public void anOrganizationDeletedMeanwhileClosesItsScreen() throws Exception {
        final Organization organization = store("Muster AG", "");
        // Deleting before the edit screen opens leaves it an id with no document, so it has to
        // close and report the organization as missing.
        graph.getOrganizationRepository().deleteDocument(organization.getId());
        final OrganizationActivity activity = Robolectric.buildActivity(OrganizationActivity.class,
                OrganizationActivity.makeEditIntent(RuntimeEnvironment.getApplication(), organization.getId())).setup().get();

        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.error_message_organization_is_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aValidAmidIsResolvedByATaskAndShowsServerAndMandant() throws Exception {
        storeConfigurationSupportingResolveAmid();
        final Organization organization = store("Muster AG", "");
        final OrganizationActivity activity = open(organization).get();

        // Typed in lower case; the assertion below shows the AMID is stored upper case as "ABCDE".
        text(activity, R.id.fragment_organization_amid).setText("abcde");

        // TaskId.from derives the id from the "abaservice" prefix, the organization and the
        // operation, so the test can look the task up without knowing how it was created.
        final String taskId = TaskId.from("abaservice", organization, null, Task.Operation.RESOLVE_AMID);
        await(() -> graph.provideTasksRepository().get(taskId) != null);
        assertEquals(Task.Operation.RESOLVE_AMID, graph.provideTasksRepository().get(taskId).getOperation());
        assertEquals("ABCDE", graph.getOrganizationRepository().get(organization.getId()).getAmid());

        // The service answers by writing the AMID's info into the organization.
        final Organization resolved = graph.getOrganizationRepository().get(organization.getId());
        // Simulated answer: the AMID exists, with a server URL and a mandant, which the screen
        // must then show and use to enable the connect button.
        final AmidInfo amidInfo = new AmidInfo();
        amidInfo.setExists(true);
        amidInfo.setUrl(URI.create("https://erp.muster.example"));
        amidInfo.setMandant("7777");
        resolved.setAmidInfo(amidInfo);
        graph.getOrganizationRepository().updateDocument(resolved);

        // Waits until the mandant field is visible, since the screen updates only after the
        // repository change comes through.
        await(() -> activity.findViewById(R.id.fragment_organization_abacus_mandant).isShown());
        assertEquals("https://erp.muster.example", text(activity, R.id.fragment_organization_abacus_server).getText().toString());
        assertEquals("7777", text(activity, R.id.fragment_organization_abacus_mandant).getText().toString());
        assertTrue(activity.findViewById(R.id.fragment_organization_connect_with_abacus).isEnabled());
    }

    @Test
    public void anInvalidAmidIsNotResolved() throws Exception {
        // Of these inputs only five characters pass: null, four and six characters are rejected.
        assertFalse(AmIdValidator.isAmidValid(null));
        assertFalse(AmIdValidator.isAmidValid("ABCD"));
        assertFalse(AmIdValidator.isAmidValid("ABCDEF"));
        assertTrue(AmIdValidator.isAmidValid("ABCDE"));

        storeConfigurationSupportingResolveAmid();
        final Organization organization = store("Muster AG", "");
        final ActivityController<OrganizationActivity> controller = open(organization);
        // A four-character AMID is saved as typed, but no lookup task is created and connecting
        // stays disabled.
        text(controller.get(), R.id.fragment_organization_amid).setText("ABCD");
        controller.pause();

        await(() -> "ABCD".equals(graph.getOrganizationRepository().get(organization.getId()).getAmid()));
        assertNull(graph.provideTasksRepository().get(TaskId.from("abaservice", organization, null, Task.Operation.RESOLVE_AMID)));
        assertFalse(controller.get().findViewById(R.id.fragment_organization_connect_with_abacus).isEnabled());
    }

    @Test
    public void anAmidTheServiceDoesNotKnowIsShownInvalid() throws Exception {
        storeConfigurationSupportingResolveAmid();
        // Built directly instead of through store, so the document already holds an AmidInfo
        // before the screen opens.
        final Organization organization = OrganizationCreator.create("abaservice", 2);
        organization.setLabel("Muster AG");
        organization.setAmid("ZZZZZ");
        // A fresh AmidInfo whose exists flag was never set, which the screen must report as an
        // invalid AMID.
        organization.setAmidInfo(new AmidInfo());
        graph.getOrganizationRepository().createDocument(organization);

        final OrganizationActivity activity = open(organization).get();

        assertEquals(activity.getString(R.string.organization_auth_status_amid_invalid),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.fragment_organization_layout_amid)).getError()));
    }

    @Test
    public void aConfigurationWithoutASupportedSetResolvesNoAmid() throws Exception {
        // Leaving out the supported set must still save the AMID in upper case, but create no
        // lookup task.
        storeConfiguration(null);
        final Organization organization = store("Muster AG", "");
        final ActivityController<OrganizationActivity> controller = open(organization);
        assertEquals("Muster AG", text(controller.get(), R.id.fragment_organization_label).getText().toString());

        text(controller.get(), R.id.fragment_organization_amid).setText("abcde");
        controller.pause();

        await(() -> "ABCDE".equals(graph.getOrganizationRepository().get(organization.getId()).getAmid()));
        assertNull(graph.provideTasksRepository().get(TaskId.from("abaservice", organization, null, Task.Operation.RESOLVE_AMID)));
    }

    /** The cloud's configuration: organization schema 2, and the service resolves AMIDs. */
    private void storeConfigurationSupportingResolveAmid() throws Exception {
        // The resolve-AMID feature is keyed as "task:resolve_amid" with an empty map as its value.
        storeConfiguration(Collections.singletonMap("task:resolve_amid", Collections.emptyMap()));
    }

    /** Organization schema 2, with these supported features; null leaves that set out. */
    private void storeConfiguration(Map<String, Object> supported) throws Exception {
        // Feature map layout: an empty announced set, a required set naming the organization and
        // task schema versions, and the supported set only when given.
        final Map<String, Object> features = new HashMap<>();
        features.put("announced", Collections.emptyMap());
        final Map<String, Object> required = new HashMap<>();
        required.put("schema-version:organization:2", Collections.emptyMap());
        required.put("schema-version:task:1", Collections.emptyMap());
        features.put("required", required);
        if (supported != null) {
            features.put("supported", supported);
        }
        // The properties mark the document as a config document and carry the feature map.
        final Map<String, Object> properties = new HashMap<>();
        properties.put("type", "config");
        properties.put("schemaVersion", 1);
        properties.put("features", features);
        final Database database = graph.getDatabase();
        // putProperties stores the properties as a new revision of the document at the
        // configuration id for "abaservice".
        database.getDocument(ConfigurationId.from("abaservice")).putProperties(properties);
    }
}
