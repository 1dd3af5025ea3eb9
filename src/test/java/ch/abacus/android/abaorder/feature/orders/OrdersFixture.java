/*
 * Builds the state the order list tests run on: organizations and orders written to the app's
 * repositories through the application's component graph, then OrdersActivity launched and read
 * back through its views. Tests reset library statics first, create organizations (stored at once
 * and connected as ME), build orders with the factories, optionally accept them, store them, and
 * only then launch. labels waits until rows are laid out, and withText walks the view tree, so
 * assertions and clicks act on views that exist.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.factory.SalesOrderFactory;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;

/**
 * Organizations and orders put into the database through the app's graph, and the launcher
 * started on them, for the order list tests.
 */
public final class OrdersFixture {

    /**
     * The user every organization() is connected as; tests also use it for read and acceptance
     * markers.
     */
    static final User ME = user("guid-me", "Anna Muster");

    private OrdersFixture() {
    }

    /**
     * Two library statics outlive a test (each gets a new main looper and data directory):
     * ButterKnife's click debouncer, re-enabled by a post to the old looper, and FileProvider's
     * roots, which point into the old data directory.
     */
    public static void resetLibraryStatics() throws Exception {
        // Private static field reached by reflection; forcing it back to true keeps clicks from
        // being swallowed when the post that would re-enable it went to the previous test's
        // looper.
        final Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Emptying FileProvider's cache of path roots makes the next getUriForFile build them
        // again from this test's data directory.
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Looked up on each call rather than kept, so it always reads the current application's graph.
     */
    static ApplicationComponent graph() {
        return ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    }

    static User user(String guid, String fullName) {
        final User user = new User();
        user.setUserGuid(guid);
        user.setFullName(fullName);
        return user;
    }

    /** A connected organization, signed in to as {@link #ME}. */
    static Organization organization(String label) {
        final Organization organization = OrganizationCreator.create("abaservice", 2);
        organization.setLabel(label);
        // CONNECTED plus connectedAs ME make the organization count as signed in. It is written to
        // the repository here, so callers must not store it again.
        organization.setStatus(Organization.Status.CONNECTED);
        organization.getAbacusInfo().setConnectedAs(ME);
        graph().getOrganizationRepository().createDocument(organization);
        return organization;
    }

    /**
     * Returns the order neither stored nor accepted; callers add acceptance with accept before
     * store.
     */
    static Order serviceOrder(Organization organization, String label, Date deliverAt) {
        final Order order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, OrderVersion.SUPPORTED_VERSION);
        order.setLabel(label);
        order.setDeliverAt(deliverAt);
        return order;
    }

    static Order salesOrder(Organization organization, String label) {
        final Order order = new SalesOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, OrderVersion.SUPPORTED_VERSION);
        order.setLabel(label);
        // Sales orders always get the current time as delivery date.
        order.setDeliverAt(new Date());
        return order;
    }

    static Order store(Order order) {
        graph().getOrderRepository().createDocument(order);
        return order;
    }

    static Order stored(Order order) {
        return graph().getOrderRepository().get(order.getId());
    }

    /**
     * Changes only the in-memory order, so it must run before store for the acceptance to reach
     * the database.
     */
    static void accept(Order order, User user) {
        order.getAcceptedBy().add(new ApproverBuilder().setUser(user).setAt(new Date()).build());
    }

    static OrdersActivity launch() throws Exception {
        final OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Waits only for an adapter, not for rows, so launch also returns on an empty list.
        await(() -> list(activity).getAdapter() != null);
        return activity;
    }

    static RecyclerView list(OrdersActivity activity) {
        return activity.findViewById(R.id.fragment_orders_list);
    }

    /** The labels of the shown order rows, top to bottom, once the list shows this many. */
    static List<String> labels(OrdersActivity activity, int count) throws Exception {
        final RecyclerView list = list(activity);
        // Both counts must match, since getChildAt below reads laid-out child views. An adapter
        // that reports count items before the rows are laid out would otherwise fail the lookup.
        await(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        final List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.list_row_order_label)).getText().toString());
        }
        return labels;
    }

    /** The view with this text, e.g. a snackbar's message, a drawer item or a menu item. */
    static View withText(View view, String text) {
        // Depth-first, the view itself before its children in index order, so the first exact
        // match in that order wins; null when no TextView in the tree has exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(OrdersActivity activity, String text) {
        // Starting at the decor view searches the whole window, drawer, toolbar and snackbar
        // included, not only the content view.
        return withText(activity.getWindow().getDecorView(), text);
    }
}
