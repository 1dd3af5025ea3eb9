/*
 * Starts the launcher activity named by the manifest under Robolectric, using the application and
 * dependency graph that the app itself builds, and checks which fragment the orders screen shows.
 * One test leaves the store empty. The other writes an organization and an order through the
 * graph's repositories before launching, so the screen reads them back. Both tests go through
 * launch, which also checks that the manifest points to OrdersActivity and waits for answers
 * posted to the main looper.
 */
package ch.abacus.android.abaorder;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.feature.orders.NoOrganizationFragment;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.orders.OrdersFragment;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start job: the manifest's launcher comes up through the real Application and graph.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutOrganizationTheLauncherOffersToAddOne() throws Exception {
        final OrdersActivity activity = launch();

        assertTrue(shownFragment(activity) instanceof NoOrganizationFragment);
        assertTrue(activity.findViewById(R.id.no_fragment_add_organization).isShown());
    }

    @Test
    public void withAnOrganizationTheLauncherShowsItsOrders() throws Exception {
        // The repositories come from the running application's own component, so the documents
        // written here land in the same store the activity reads.
        final ApplicationComponent graph = ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
        final Organization organization = OrganizationCreator.create("abaservice", 1);
        organization.setLabel("Muster AG");
        graph.getOrganizationRepository().createDocument(organization);
        final Order order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 1);
        order.setLabel("Heizung warten");
        order.setDeliverAt(new Date());
        graph.getOrderRepository().createDocument(order);

        final OrdersActivity activity = launch();

        assertTrue(shownFragment(activity) instanceof OrdersFragment);
        final RecyclerView list = activity.findViewById(R.id.fragment_orders_list);
        // getChildAt(0) below needs the row to be laid out already, which the settle inside launch
        // provides.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Heizung warten", ((TextView) list.getChildAt(0).findViewById(R.id.list_row_order_label)).getText().toString());
        // The label checked in the navigation menu is the one set on the organization stored
        // above.
        assertEquals("Muster AG", ((TextView) activity.findViewById(R.id.navigation_menu_selected_organization_label)).getText().toString());
    }

    private static OrdersActivity launch() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        final Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Fails early if the manifest's launcher is not OrdersActivity, because the next line
        // builds OrdersActivity directly with the launch intent.
        assertEquals(OrdersActivity.class.getName(), launchIntent.getComponent().getClassName());
        final OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class, launchIntent).setup().get();
        // Runs the main looper for 1.5 seconds of both real and looper time, so queries that
        // answer from other threads have posted to the main thread before the caller asserts.
        StartApp.settle(1500);
        return activity;
    }

    private static Fragment shownFragment(OrdersActivity activity) {
        // Gives whichever fragment currently sits in the container, or null if it holds none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_orders_fragment_container);
    }
}
