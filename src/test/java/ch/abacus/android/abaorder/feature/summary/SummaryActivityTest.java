package ch.abacus.android.abaorder.feature.summary;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.attachment.AttachmentFile;
import ch.abacus.android.abaorder.data.order.position.builder.MaterialBuilder;
import ch.abacus.android.abaorder.data.order.position.builder.ServiceBuilder;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;
import ch.abacus.android.abaorder.util.android.location.FetchAddressIntentService;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;
import ch.abacus.stub.geocoder.GeocoderStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service report: signed on the summary screen, attached to the order, and the order uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SummaryActivityTest {

    final Context app = RuntimeEnvironment.getApplication();
    final ApplicationComponent graph = ((AbaOrderApplication) app).getApplicationComponent();
    final User me = new User();

    /** Before the app builds its HTTP client, which then trusts the stand-in. */
    @BeforeClass
    public static void startGeocoder() throws Exception {
        GeocoderStubServer.start();
    }

    @Test
    public void signsTheReportFromTheOrderScreenAndUploadsTheOrder() throws Exception {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Location bern = new Location(LocationManager.GPS_PROVIDER);
        bern.setLatitude(46.95);
        bern.setLongitude(7.45);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(bern);
        final Order order = store(doneServiceOrder("token"));
        final OrderActivity orderActivity = Robolectric.buildActivity(OrderActivity.class,
                OrderActivity.makeEditIntent(app, graph.getOrderManager(), order)).setup().get();
        await(() -> orderActivity.getOrderPresenter().getOrder() != null);

        shadowOf(orderActivity).clickMenuItem(R.id.menu_fragment_order_upload);
        final ShadowActivity.IntentForResult started = shadowOf(orderActivity).getNextStartedActivityForResult();
        final SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, started.intent).setup().get();
        await(() -> preview(summary) != null);
        assertTrue(preview(summary).contains("Filter"));
        // The device runs the address lookup the place field started.
        idle();
        final Intent lookup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().handleIntent();
        idle();
        ((EditText) summary.findViewById(R.id.activity_summary_name)).setText("Hans Kunde");
        sign(summary.findViewById(R.id.activity_summary_signature));
        summary.findViewById(R.id.activity_summary_save).performClick();

        await(() -> stored(order).getStatus() == Order.Status.UPLOAD_REQUESTED);
        final String report = report(order);
        for (String part : new String[]{"Filter", "Wartung", "Bern, ", "Hans Kunde", "<svg"}) {
            assertTrue(part + " in " + report, report.contains(part));
        }
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        shadowOf(orderActivity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(orderActivity.isFinishing());
    }

    @Test
    public void aFailingTransformShowsTheErrorAndAttachesNothing() throws Exception {
        final Order order = doneServiceOrder("token");
        order.setDescription("Brenner \u0001 reinigen"); // no XML character
        final SummaryActivity summary = open(store(order));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.summary_message_final_report_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        save(summary);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.summary_message_final_report_error), ShadowToast.getTextOfLatestToast());
        assertNull(report(order));
    }

    @Test
    public void aReportThatCannotBeAttachedIsNotUploaded() throws Exception {
        final Order order = doneServiceOrder("token");
        order.getAcceptedBy().clear(); // read-only for me
        final SummaryActivity summary = open(store(order));
        await(() -> preview(summary) != null);

        save(summary);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.summary_message_final_report_error), ShadowToast.getTextOfLatestToast());
        assertNull(report(order));
        assertEquals(Order.Status.CREATED, stored(order).getStatus());
        assertFalse(summary.isFinishing());
    }

    @Test
    public void withoutAConnectionTheReportIsAttachedButNotUploaded() throws Exception {
        final Order order = store(doneServiceOrder(""));
        final SummaryActivity summary = open(order);
        await(() -> preview(summary) != null);

        save(summary);
        await(() -> report(order) != null);
        pause();
        assertEquals(Order.Status.CREATED, stored(order).getStatus());
        assertFalse(summary.isFinishing());
    }

    @Test
    public void offlineTheUploadIsQueuedAndTheScreenCloses() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final Order order = store(doneServiceOrder("token"));
        final SummaryActivity summary = open(order);
        await(() -> preview(summary) != null);

        save(summary);
        await(() -> stored(order).getStatus() == Order.Status.UPLOAD_REQUESTED);
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
    }

    /** A service order to me, accepted and completed by me, with a material and a service position. */
    Order doneServiceOrder(String refreshToken) {
        me.setUserGuid("guid-me");
        me.setFullName("Anna Muster");
        final Organization organization = OrganizationCreator.create("abaservice", 1);
        organization.setLabel("Muster AG");
        organization.getAbacusInfo().setConnectedAs(me);
        organization.getAbacusInfo().setRefreshToken(refreshToken);
        graph.getOrganizationRepository().createDocument(organization);
        graph.getSharedPreferenceManager().setActiveOrganization(organization);

        final Order order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 2);
        order.setLabel("Heizung warten");
        order.setDescription("Brenner reinigen");
        order.setDeliverAt(new Date());
        order.getAbacusConfig().setMaterial(new PositionConfig());
        order.getAbacusConfig().setServices(new PositionConfig());
        order.getRecipients().add(me);
        order.getAcceptedBy().add(new ApproverBuilder().setUser(me).setAt(new Date()).build());
        order.getCompletedBy().add(new ApproverBuilder().setUser(me).setAt(new Date()).build());
        final Material material = (Material) new MaterialBuilder(order).setQuantity("2").build();
        material.setProduct(product("Filter"));
        order.getMaterial().add(material);
        final Service service = (Service) new ServiceBuilder(order).setQuantity("1.5").build();
        service.setProduct(product("Wartung"));
        order.getServices().add(service);
        return order;
    }

    static ProductReference product(String label) {
        final ProductReference product = new ProductReference();
        product.setLabel(label);
        return product;
    }

    /** The state sign-in leaves: the system account and its cloud account with a token. */
    void signedIn() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("subject-me", AbaOrderAccountAuthenticator.ACCOUNT_TYPE));
        final AbacusCloudAccount account = AbacusCloudAccount.createAccount("subject-me");
        account.setOauth2AccessToken("access-token");
        graph.provideAccountRepository().createDocument(account);
    }

    Order store(Order order) {
        graph.getOrderRepository().createDocument(order);
        return order;
    }

    Order stored(Order order) {
        return graph.getOrderRepository().get(order.getId());
    }

    SummaryActivity open(Order order) {
        return Robolectric.buildActivity(SummaryActivity.class, SummaryActivity.makeIntent(app, graph.getOrderManager(), order)).setup().get();
    }

    /** The content of the order's report attachment, or null. */
    String report(Order order) throws Exception {
        for (Attachment attachment : stored(order).getAttachments()) {
            if ("application/vnd.abaservice.report".equals(attachment.getMediaType())) {
                return new String(graph.getDatabase().getDocument(order.getId()).getCurrentRevision()
                        .getAttachment(AttachmentFile.getFileName(attachment)).getContent().readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String preview(SummaryActivity summary) {
        final org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded =
                shadowOf((WebView) summary.findViewById(R.id.activity_summary_webview)).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }

    static void save(SummaryActivity summary) {
        ((EditText) summary.findViewById(R.id.activity_summary_name)).setText("Hans Kunde");
        sign(summary.findViewById(R.id.activity_summary_signature));
        summary.findViewById(R.id.activity_summary_save).performClick();
    }

    static void sign(View pad) {
        final long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120, 50, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the use cases run out. */
    static void pause() throws Exception {
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
