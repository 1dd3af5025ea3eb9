package ch.abacus.android.abaorder.feature.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.Comment;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderVersion;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.catalogs.CatalogFixture;
import ch.abacus.android.abaorder.feature.orders.OrdersFixture;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An order screen on orders put into the app's database, through the app's own graph: what the
 * order screen tests share.
 */
public abstract class OrderScreen {

    /**
     * The application's own component, so tests read and write the same repositories the screens
     * use.
     */
    final ApplicationComponent graph = ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    final User me = user("guid-me", "Anna Muster");
    final User other = user("guid-other", "Beat Beispiel");

    @Before
    public void resetLibraryStatics() throws Exception {
        // Each test starts without library static state left by the one before.
        OrdersFixture.resetLibraryStatics();
    }

    static User user(String guid, String fullName) {
        final User user = new User();
        user.setUserGuid(guid);
        user.setFullName(fullName);
        return user;
    }

    static Comment comment(User creator, String text, Date createdAt) {
        final Comment comment = new Comment();
        // A random unique id, so several comments on one order never share one.
        comment.setUniqueId(UUID.randomUUID().toString());
        comment.setCreator(creator);
        comment.setText(text);
        comment.setCreatedAt(createdAt);
        return comment;
    }

    /** The active organization, connected as me (schema 1: a refresh token means connected). */
    Organization organization() {
        return CatalogFixture.organization();
    }

    /** A service order to me; accepted by me, it can be edited. */
    Order serviceOrder(boolean accepted) {
        // Both position configs are set empty. Tests needing visible material change the config
        // themselves.
        final Order order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization(), OrderVersion.SUPPORTED_VERSION);
        order.setLabel("Heizung warten");
        order.setDescription("Brenner reinigen");
        order.setDeliverAt(new Date());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        order.getAbacusConfig().setServices(new PositionConfig());
        order.getRecipients().add(me);
        // My acceptance makes the order editable and adds one row to its timeline.
        if (accepted) {
            order.getAcceptedBy().add(new ApproverBuilder().setUser(me).setAt(new Date()).build());
        }
        return order;
    }

    Order store(Order order) {
        // Returns the same instance, so callers keep its id. Later state has to be read through
        // stored().
        graph.getOrderRepository().createDocument(order);
        return order;
    }

    Order stored(Order order) {
        // Reads the document again on each call. The instance passed in does not reflect saves
        // made by the screen.
        return graph.getOrderRepository().get(order.getId());
    }

    /** Opens the order screen and waits until it has marked the order read. */
    OrderActivity open(Order order) throws Exception {
        // setup() drives the activity through create, start and resume.
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.makeEditIntent(RuntimeEnvironment.getApplication(), graph.getOrderManager(), order)).setup().get();
        // Both the stored order and the presenter's copy must carry the read mark before a test
        // acts on the screen.
        await(() -> graph.getOrderManager().hasUserRead(stored(order))
                && graph.getOrderManager().hasUserRead(activity.getOrderPresenter().getOrder()));
        return activity;
    }

    /** An image file in the app's attachment directory. */
    File imageFile(String name, Bitmap.CompressFormat format) throws Exception {
        // Kept in the attachment directory, from where shared() makes its URI.
        final File file = new File(graph.getAttachmentFileStore().getAttachmentDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A 40x30 bitmap. Quality 90 matters only for JPEG, since PNG is lossless.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    /** The file shared the way a document picker shares it. */
    static Uri shared(File file) {
        // The authority must be the one the app's FileProvider is declared under, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "ch.abacus.android.abaorder.files", file);
    }

    static RecyclerView timeline(Activity activity) {
        return activity.findViewById(R.id.fragment_daily_progress_page_recyclerview);
    }

    /** The row view with the given id, once the timeline has laid out its rows. */
    static View rowOf(Activity activity, int id) {
        final RecyclerView timeline = timeline(activity);
        // Laid out at 1000x2000 so the rows are bound. findViewById returns the first matching
        // view.
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1000, 2000);
        return timeline.findViewById(id);
    }

    static void returnResult(Activity activity, ShadowActivity.IntentForResult started, Activity finished) {
        // The finished screen must have called finish; its result code and intent are then handed
        // back to the caller.
        assertTrue(finished.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Clicks a view of the dialog on top. */
    static void click(int id) {
        // Idle before, so the dialog is showing. Idle after, so the click's posted work has run.
        idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and its clock until the condition holds (use cases, live queries and
     * Picasso answer from other threads, Picasso after a delay).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // A 5 s deadline. Each round moves the looper clock 50 ms for delayed work and sleeps 20
        // ms so other threads get on.
        final long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One more idle, so work posted together with the awaited change has run too.
        idle();
    }
}
