/*
 * Tests what OrdersActivity does with orders, on a fixed 400 by 900 dp screen. OrdersFixture
 * creates organizations and orders in the app's repositories and launches the activity. Most tests
 * call ordersPresenter directly, then poll with await because storage and UI updates finish later.
 * They check stored order status, texts in the view tree, dialogs and started activities. Private
 * helpers build complete or outbox orders, find a list row by label, move LayerSliderLayout with
 * made-up touch events on the main looper, and query Couchbase Lite for order ids by label.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.ablauf.AblaufReference;
import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.position.builder.MaterialBuilder;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.ping.Ping;
import ch.abacus.android.abaorder.data.ping.PingType;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;
import ch.abacus.android.lib.widget.LayerSliderLayout;

import com.couchbase.lite.QueryRow;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.ME;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.accept;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.graph;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.labels;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.launch;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.list;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.organization;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.salesOrder;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.serviceOrder;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.store;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.stored;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.user;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the order list does with its orders: refresh, delete with undo, upload one after its checks,
 * upload or delete several in selection mode, and the ping written at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class OrdersActionsTest {

    /**
     * Runs before every test, so library-wide static state from one test does not carry into the
     * next.
     */
    @Before
    public void resetLibraryStatics() throws Exception {
        OrdersFixture.resetLibraryStatics();
    }

    @Test
    public void refreshWritesTheRefreshTaskAndSaysSoWithoutANetwork() throws Exception {
        final Organization organization = organization("Muster AG");
        final OrdersActivity activity = launch();
        final ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Built the way the presenter is expected to name its refresh task: service name,
        // organization, no extra part and the operation. The test looks the task up by this id.
        final String taskId = TaskId.from("abaservice", organization, null, Task.Operation.REFRESH_ORDERS);

        // The network is saved first so it can be restored. With none, refresh only shows the
        // no-network error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.ordersPresenter.refreshOrders();
        await(() -> withText(activity, activity.getString(R.string.error_no_network)) != null);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.ordersPresenter.refreshOrders();
        await(() -> graph().provideTasksRepository().get(taskId) != null);
        assertEquals(Task.Operation.REFRESH_ORDERS, graph().provideTasksRepository().get(taskId).getOperation());
    }

    @Test
    public void aDeletedOrderComesBackFromTheSnackbarsUndo() throws Exception {
        final Order order = store(salesOrder(organization("Muster AG"), "Offerte Pumpe"));
        final OrdersActivity activity = launch();

        // Deleting marks the stored order DELETION_REQUESTED and shows a snackbar whose Undo is
        // then clicked.
        activity.ordersPresenter.deleteOrder(stored(order));
        await(() -> stored(order).getStatus() == Order.Status.DELETION_REQUESTED && withText(activity, "Undo") != null);
        withText(activity, "Undo").performClick();

        // Undo does not revive the deleted document. It stores a copy with a new id in CREATED
        // state, so two documents carry the label and the original stays DELETION_REQUESTED.
        await(() -> ordersLabelled("Offerte Pumpe").size() == 2);
        final List<String> ids = ordersLabelled("Offerte Pumpe");
        assertTrue(ids.remove(order.getId()));
        final Order restored = graph().getOrderRepository().get(ids.get(0));
        assertEquals(Order.Status.CREATED, restored.getStatus());
        assertEquals(Order.Status.DELETION_REQUESTED, stored(order).getStatus());
    }

    @Test
    public void anOrderIsUploadedOnlyAfterItsChecksInTheirOrder() throws Exception {
        final Organization organization = organization("Muster AG");
        final OrdersActivity activity = launch();
        final Order incomplete = store(salesOrder(organization, "Ohne Kunde"));

        // The organization check comes first. While the organization is disconnected, the upload
        // shows the not-connected message, not the missing-customer one, even though the order has
        // no customer.
        organization.setStatus(Organization.Status.DISCONNECTED);
        graph().getOrganizationRepository().updateDocument(organization);
        // Waits until the active organization held by the preference manager has the new status
        // before uploading.
        await(() -> graph().getSharedPreferenceManager().getActiveOrganization().getStatus() == Organization.Status.DISCONNECTED);
        activity.ordersPresenter.uploadOrder(incomplete);
        await(() -> withText(activity, activity.getString(R.string.message_organization_not_connected, "Muster AG")) != null);
        assertNull(withText(activity, activity.getString(R.string.order_upload_message_canceled_missing_customer)));

        organization.setStatus(Organization.Status.CONNECTED);
        graph().getOrganizationRepository().updateDocument(organization);
        await(() -> graph().getSharedPreferenceManager().getActiveOrganization().getStatus() == Organization.Status.CONNECTED);
        activity.ordersPresenter.uploadOrder(incomplete);
        await(() -> withText(activity, activity.getString(R.string.order_upload_message_canceled_missing_customer)) != null);

        // Both ME and another user accepted, but only ME completed. Upload opens the chooser sheet
        // naming the user still working, and starts no activity.
        final Order othersWorking = serviceOrder(organization, "Heizung warten", new Date());
        accept(othersWorking, ME);
        accept(othersWorking, user("guid-other", "Beat Beispiel"));
        othersWorking.getCompletedBy().add(new ApproverBuilder().setUser(ME).setAt(new Date()).build());
        activity.ordersPresenter.uploadOrder(store(othersWorking));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrdersFragment.class.getName() + ":UploadFragment") != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Beat Beispiel", ((TextView) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OrdersFragment.class.getName() + ":UploadFragment")).getDialog()
                .findViewById(R.id.dialog_fragment_upload_chooser_complete_all_work_users)).getText().toString());

        // Everyone who accepted has completed. Upload goes straight to SummaryActivity, and the
        // order stays CREATED there.
        final Order done = serviceOrder(organization, "Lift prüfen", new Date());
        accept(done, ME);
        done.getCompletedBy().add(new ApproverBuilder().setUser(ME).setAt(new Date()).build());
        activity.ordersPresenter.uploadOrder(store(done));
        assertEquals(SummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Order.Status.CREATED, stored(done).getStatus());

        // A sales order filled by complete() passes every check. It becomes UPLOAD_REQUESTED and
        // the uploading toast appears.
        final Order complete = store(complete(salesOrder(organization, "Pumpe liefern")));
        activity.ordersPresenter.uploadOrder(complete);
        await(() -> stored(complete).getStatus() == Order.Status.UPLOAD_REQUESTED);
        assertEquals(activity.getString(R.string.order_upload_message_uploading), ShadowToast.getTextOfLatestToast());
        // The earlier refused uploads left the incomplete order unchanged.
        assertEquals(Order.Status.CREATED, stored(incomplete).getStatus());
    }

    @Test
    public void completingMyWorkFromTheUploadSheetCompletesTheOrderAndGoesOnWithItsUpload() throws Exception {
        // Only ME accepted and nobody has completed yet, so upload offers the sheet with "complete
        // my work".
        final Order working = serviceOrder(organization("Muster AG"), "Heizung warten", new Date());
        final OrdersActivity activity = launch();
        accept(working, ME);
        activity.ordersPresenter.uploadOrder(store(working));
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(OrdersFragment.class.getName() + ":UploadFragment") != null);

        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(OrdersFragment.class.getName() + ":UploadFragment"))
                .getDialog().findViewById(R.id.dialog_fragment_upload_chooser_complete_my_work).performClick();
        // That choice stamps completedAt and lists ME as first completer. Upload then goes on to
        // SummaryActivity.
        await(() -> stored(working).getCompletedAt() != null);
        assertEquals(ME.getUserGuid(), stored(working).getCompletedBy().get(0).getUserGuid());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SummaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slidingARowOpensItOnItsUploadButtonAndAGrabGoesOnFromWhereItIs() throws Exception {
        final Order order = serviceOrder(organization("Muster AG"), "Heizung warten", new Date());
        accept(order, ME);
        store(order);
        final OrdersActivity activity = launch();
        labels(activity, 1);
        final LayerSliderLayout row = (LayerSliderLayout) row(activity, "Heizung warten");
        // The last child is the face layer that slides; its left edge is how far the row is open.
        final View face = row.getChildAt(row.getChildCount() - 1);
        // Fully open means moved by the upload button's width. For a 100 px button: drag 80 px,
        // let go, and after two seconds the face sits at 100.
        final int open = row.findViewById(R.id.list_row_order_slider_upload_button).getWidth();

        // Let go short of the button's width: the row snaps open the rest of the way.
        drag(row, open * 4 / 5);
        letGo(row, open * 4 / 5);
        settle(Duration.ofSeconds(2));
        assertEquals(open, face.getLeft());

        // Let go to close it, and grab it again while it moves: the drag goes on from where it is.
        final int dx = LayerSliderLayout.DEFAULT_SLIDE_START_DISTANCE_THRESHOLD + 1;
        drag(row, -open * 3 / 5);
        // Position sampled after the drag and before letting go; the closing animation starts from
        // here.
        final int grabbed = face.getLeft();
        letGo(row, -open * 3 / 5);
        drag(row, dx);
        assertEquals(grabbed + dx, face.getLeft());
    }

    @Test
    public void selectedOrdersAreUploadedOrDeletedTogether() throws Exception {
        final Organization organization = organization("Muster AG");
        // The first two orders are complete, the third is not. All three were marked uploaded an
        // hour ago, so they appear under Outbox.
        final Order first = store(inOutbox(complete(salesOrder(organization, "Pumpe liefern"))));
        final Order second = store(inOutbox(complete(salesOrder(organization, "Ventil liefern"))));
        final Order third = store(inOutbox(salesOrder(organization, "Offerte")));
        final OrdersActivity activity = launch();
        withText(activity, "Outbox").performClick();
        labels(activity, 3);
        final DrawerLayout drawer = activity.findViewById(R.id.activity_orders_drawer_layout);

        // Long clicks select both rows and bring up selection actions. The drawer stays locked
        // closed until the action ends selection mode.
        row(activity, "Pumpe liefern").performLongClick();
        row(activity, "Ventil liefern").performLongClick();
        await(() -> withText(activity, "Upload") != null);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        withText(activity, "Upload").performClick();
        await(() -> stored(first).getStatus() == Order.Status.UPLOAD_REQUESTED && stored(second).getStatus() == Order.Status.UPLOAD_REQUESTED);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // The third row is long-clicked only after selection mode ended, so it is selected alone.
        await(() -> row(activity, "Offerte") != null);
        row(activity, "Offerte").performLongClick();
        await(() -> withText(activity, "Delete") != null);
        withText(activity, "Delete").performClick();
        await(() -> stored(third).getStatus() == Order.Status.DELETION_REQUESTED);
        // Deleting the third order leaves the earlier upload request of the first one as it was.
        assertEquals(Order.Status.UPLOAD_REQUESTED, stored(first).getStatus());
    }

    @Test
    public void thePingIsWrittenAtStartAndStampedAgainAfterAWeek() throws Exception {
        organization("Muster AG");
        final String pingId = PingType.getDocumentType("abaservice");
        final OrdersActivity activity = launch();
        await(() -> graph().providePingRepository().get(pingId) != null);

        final Ping ping = graph().providePingRepository().get(pingId);
        // Eight days back, older than a week, so the next start must stamp the ping again.
        final Date weekAgo = DateUtils.addDays(new Date(), -8);
        ping.setPingedAt(weekAgo);
        graph().providePingRepository().updateDocument(ping);
        activity.ordersPresenter.start();

        // The new stamp must be within the last minute, which proves start() rewrote it.
        await(() -> graph().providePingRepository().get(pingId).getPingedAt().after(DateUtils.addMinutes(new Date(), -1)));
    }

    /**
     * Fills customer, ablauf, both position configs and one material of quantity "2". This is
     * enough for the upload checks in these tests to pass.
     */
    private static Order complete(Order order) {
        order.setCustomer(new CustomerReference());
        order.setAblauf(new AblaufReference());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        order.getAbacusConfig().setServices(new PositionConfig());
        order.getMaterial().add(new MaterialBuilder(order).setQuantity("2").build());
        return order;
    }

    /** Still open, but shown in the outbox since it went there before. */
    private static Order inOutbox(Order order) {
        // An upload time one hour ago, while the status stays as built.
        order.setUploadedAt(DateUtils.addHours(new Date(), -1));
        return order;
    }

    /**
     * Scans only rows attached to the RecyclerView, so rows off screen are not found. Returns the
     * row's slider view, or null if no row has the label.
     */
    private static android.view.View row(OrdersActivity activity, String label) {
        final RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.list_row_order_label)).getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.list_row_order_slider);
            }
        }
        return null;
    }

    /** Touches the row in its middle and drags it by dx; the row then lays out its new place. */
    private static void drag(LayerSliderLayout row, int dx) {
        // Down and move share one timestamp. One millisecond of looper time then lets the row lay
        // out its new position.
        final long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(touch(row, now, MotionEvent.ACTION_DOWN, 0));
        row.dispatchTouchEvent(touch(row, now, MotionEvent.ACTION_MOVE, dx));
        settle(Duration.ofMillis(1));
    }

    /** Lets go of the row dx from where the drag began, 400 ms after it. */
    private static void letGo(LayerSliderLayout row, int dx) {
        row.dispatchTouchEvent(touch(row, SystemClock.uptimeMillis() + 400, MotionEvent.ACTION_UP, dx));
    }

    private static MotionEvent touch(LayerSliderLayout row, long time, int action, int dx) {
        // x is the row's middle shifted by dx, y its middle; meta state 0.
        return MotionEvent.obtain(time, time, action, row.getWidth() / 2f + dx, row.getHeight() / 2f, 0);
    }

    private static void settle(Duration time) {
        // Advances the main looper's clock by the duration and runs what falls due in it, such as
        // a snap animation.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The ids of the order documents with this label. */
    private static List<String> ordersLabelled(String label) throws Exception {
        final List<String> ids = new ArrayList<>();
        // Reads every document and keeps those whose type ends in ":order" whatever its prefix.
        // Status is not checked, so deleted-requested orders are counted too.
        for (QueryRow row : graph().getReplicationManager().getDatabase().createAllDocumentsQuery().run()) {
            final Map<String, Object> properties = row.getDocument().getProperties();
            if (String.valueOf(properties.get("type")).endsWith(":order") && label.equals(properties.get("label"))) {
                ids.add(row.getDocumentId());
            }
        }
        return ids;
    }
}
