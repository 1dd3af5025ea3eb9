/*
 * Stores organizations through the repository of the running application's graph, and opens them
 * for editing in OrganizationActivity, waiting until the screen shows the stored label. await
 * polls a condition while running the main looper, and other tests reuse it wherever answers come
 * from other threads.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Organizations stored through the app's graph and opened in OrganizationActivity, for the
 * organization tests.
 */
public final class OrganizationFixture {

    private OrganizationFixture() {
    }

    public static Organization store(String label, String amid) {
        final Organization organization = OrganizationCreator.create("abaservice", 2);
        organization.setLabel(label);
        organization.setAmid(amid);
        ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent()
                .getOrganizationRepository().createDocument(organization);
        // The returned organization carries the id that open needs to build the edit intent.
        return organization;
    }

    public static ActivityController<OrganizationActivity> open(Organization organization) throws Exception {
        final ActivityController<OrganizationActivity> controller = Robolectric.buildActivity(OrganizationActivity.class,
                OrganizationActivity.makeEditIntent(RuntimeEnvironment.getApplication(), organization.getId())).setup();
        // The label field stays empty until the stored organization has loaded, so a non-empty
        // label marks the form as filled.
        await(() -> text(controller.get(), R.id.fragment_organization_label).getText().length() > 0);
        return controller;
    }

    /**
     * The generic findViewById takes TextView from the return type; the cast is unchecked and
     * throws ClassCastException if the id names some other kind of view.
     */
    public static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Runs the main looper until the condition holds (use cases and live queries answer from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of wall-clock time; the condition is checked before each
        // idle, so one that already holds costs only the final idle.
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only what is queued on the main looper right now; the sleep gives other
            // threads time to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds, so work posted together with the answer also
        // runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
