/*
 * Launches OrdersActivity on organizations and orders seeded through OrdersFixture and checks the
 * boards of the list, switching organization, opening an order, the drawer's screens, feedback
 * mail and the sync state label. Each test resets library statics, seeds the database, launches,
 * then uses labels or await to wait for laid-out rows before clicking or asserting. Navigation is
 * checked through the shadow's next started intent rather than by building the target screen.
 * signIn creates both the app's account record and a system account, which the feedback and sync
 * tests need.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsActivity;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity;
import ch.abacus.android.abaorder.feature.preferences.AbaSkyPreferences;
import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;
import ch.abacus.android.abaorder.util.event.EventTransport;
import ch.abacus.stub.couchdb.CouchDbStubServer;
import ch.abacus.stub.server.AbaSkyStubServer;

import com.google.common.io.ByteStreams;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.ME;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.graph;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.labels;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.launch;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.list;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.organization;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.salesOrder;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.serviceOrder;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.store;
import static ch.abacus.android.abaorder.feature.orders.OrdersFixture.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's screen: the boards of the order list, switching the organization, opening an
 * order, the drawer's other screens and feedback mail, and the sync-state indicator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class OrdersScreenTest {

    @Before
    public void resetLibraryStatics() throws Exception {
        // Before each test, so the click debouncer and FileProvider roots left by an earlier test
        // cannot affect this one.
        OrdersFixture.resetLibraryStatics();
    }

    @Test
    public void theServiceOrderBoardListsTheOrdersByCreationUnderMonthHeadersAndMarksUnreadOnes() throws Exception {
        final Organization organization = organization("Muster AG");
        // Only this order carries a read marker by ME; the sales order stored below must not
        // appear on the service board.
        final Order read = serviceOrder(organization, "Heizung warten", date("2025-01-10"));
        read.getReadBy().add(new ApproverBuilder().setUser(ME).setAt(new Date()).build());
        store(read);
        store(serviceOrder(organization, "Lift prüfen", date("2025-01-20")));
        store(serviceOrder(organization, "Pumpe ersetzen", date("2025-02-05")));
        store(salesOrder(organization, "Offerte"));

        final OrdersActivity activity = launch();

        // The sales order is left out, and the three service rows come in the order they were
        // stored.
        assertEquals(Arrays.asList("Heizung warten", "Lift prüfen", "Pumpe ersetzen"), labels(activity, 3));
        final OrdersLiveQueryAdapter adapter = (OrdersLiveQueryAdapter) list(activity).getAdapter();
        // All three were created at the same moment, so the split of header ids follows the
        // delivery dates: both January rows share one, the February row gets another.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        // Row 0 is the order ME has read and shows a normal label; row 1 has no read marker and is
        // bold.
        assertEquals(Typeface.NORMAL, label(activity, 0).getTypeface().getStyle());
        assertEquals(Typeface.BOLD, label(activity, 1).getTypeface().getStyle());
        assertEquals("Service orders", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theOutboxListsTheOrdersUploadedInTheLastMonthNewestFirst() throws Exception {
        final Organization organization = organization("Muster AG");
        // The 1- and 3-day uploads fall within the last month; the 40-day one falls outside it,
        // and the service order was never uploaded, so both stay out of the outbox.
        store(uploaded(salesOrder(organization, "Vor drei Tagen"), 3));
        store(uploaded(salesOrder(organization, "Gestern"), 1));
        store(uploaded(salesOrder(organization, "Vor vierzig Tagen"), 40));
        store(serviceOrder(organization, "Nicht hochgeladen", new Date()));
        final OrdersActivity activity = launch();
        // Waits until the launch board shows its single row before switching, so the later count
        // of 2 cannot be met by the previous board.
        labels(activity, 1);

        withText(activity, "Outbox").performClick();

        // One day ago comes before three days ago: newest upload first.
        assertEquals(Arrays.asList("Gestern", "Vor drei Tagen"), labels(activity, 2));
        assertEquals("Outbox", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void choosingAnotherOrganizationInTheDrawerShowsItsOrders() throws Exception {
        store(serviceOrder(organization("Muster AG"), "Heizung warten", new Date()));
        store(serviceOrder(organization("Beispiel GmbH"), "Lift prüfen", new Date()));
        final OrdersActivity activity = launch();
        // The organization created second is the active one at launch, so only its order shows.
        assertEquals(Arrays.asList("Lift prüfen"), labels(activity, 1));

        withText(activity, "Muster AG").performClick();

        // The one-row count already holds from the previous board, so await repeats until that
        // row's label changes.
        await(() -> "Heizung warten".equals(labels(activity, 1).get(0)));
        // The switch shows in the drawer header and is stored as the active organization in shared
        // preferences.
        assertEquals("Muster AG", ((TextView) activity.findViewById(R.id.navigation_menu_selected_organization_label)).getText().toString());
        assertEquals("Muster AG", graph().getSharedPreferenceManager().getActiveOrganization().getLabel());
    }

    @Test
    public void tappingAnOrderOpensIt() throws Exception {
        store(serviceOrder(organization("Muster AG"), "Heizung warten", new Date()));
        final OrdersActivity activity = launch();
        labels(activity, 1);

        // The click goes to the row's slider view, not the row root.
        list(activity).getChildAt(0).findViewById(R.id.list_row_order_slider).performClick();

        assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerOpensCatalogsOrganizationsAndSettings() throws Exception {
        organization("Muster AG");
        final OrdersActivity activity = launch();

        // Each call clicks a drawer entry and then reads the next started intent, so the calls run
        // in turn, each consuming its own intent.
        assertOpens(activity, "Catalogs", CatalogsActivity.class);
        // Opening catalogs also logs a "Show catalog list" message under EventTransport's tag,
        // read from Robolectric's captured log.
        assertTrue(ShadowLog.getLogsForTag(EventTransport.class.getName()).stream().anyMatch(log -> log.msg.contains("Show catalog list")));
        assertOpens(activity, "Add organization", OrganizationActivity.class);
        assertOpens(activity, "Manage organizations", OrganizationsActivity.class);
        assertOpens(activity, "Settings", AbaSkyPreferences.class);
    }

    @Test
    public void feedbackHandsTheSupportInformationToAMailApp() throws Exception {
        organization("Muster AG");
        // The account's email is what later shows up in the zip's cloud info entry.
        signIn("anna@muster.example");
        final OrdersActivity activity = launch();
        // The shadow package manager starts with no activities, so a mail activity that accepts
        // ACTION_SEND_MULTIPLE of application/zip is registered to give the feedback action a
        // target.
        final ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        final IntentFilter zipMail = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        zipMail.addCategory(Intent.CATEGORY_DEFAULT);
        zipMail.addDataType("application/zip");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, zipMail);

        withText(activity, "Feedback").performClick();

        // The started intent wraps the actual mail intent in EXTRA_INTENT, as a chooser does; the
        // inner one names the registered package.
        final Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("support@cloudvendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Only the first stream is read, through the content resolver; each zip entry is decoded
        // as UTF-8 and kept by its name.
        final Uri zip = mail.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        final Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(activity.getContentResolver().openInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8));
            }
        }
        // Only a key and the signed-in email are looked for, not the full JSON.
        assertTrue(entries.get("AppInfo.json").contains("versionName"));
        assertTrue(entries.get("AbacusCloudInfo.json").contains("anna@muster.example"));
    }

    @Test
    public void theSyncIndicatorFollowsTheReplicationState() throws Exception {
        organization("Muster AG");
        final OrdersActivity activity = launch();
        final TextView state = activity.findViewById(R.id.activity_orders_sync_state);
        // With no account stored yet, the label starts as signed out.
        assertEquals("Signed out", state.getText().toString());

        signIn("beat@muster.example");
        // After signing in, login(false) runs replication against the account's document store,
        // and await polls until the label changes.
        graph().getLoginManager().login(false);
        await(() -> "Synchronized".equals(state.getText().toString()));

        graph().getLoginManager().logout();
        await(() -> "Signed out".equals(state.getText().toString()));
    }

    private static void assertOpens(OrdersActivity activity, String item, Class<?> screen) throws Exception {
        withText(activity, item).performClick();
        await(() -> true);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The signed-in account of this user, its document store the CouchDB stand-in. */
    private static void signIn(String email) throws Exception {
        // Token times are epoch seconds, hence the division by 1000; the access token is a JWT for
        // this subject and email, valid from now for 3600 seconds.
        final String subject = AbaSkyStubServer.subjectOf(email);
        final long now = System.currentTimeMillis() / 1000;
        final AbacusCloudAccount account = AbacusCloudAccount.createAccount(subject);
        account.setUserEmail(email);
        account.setOauth2AccessToken(AbaSkyStubServer.jwt(subject, email, now, now + 3600));
        account.setOauth2RefreshToken("refresh");
        // The document store URL is the server's base URL plus a database name of "abaservice-"
        // and the subject.
        account.setDocumentStoreUrl(new URL(CouchDbStubServer.start() + "/abaservice-" + subject));
        graph().provideAccountRepository().createDocument(account);
        // The system account is named by the subject, uses the authenticator's account type, and
        // has no password or extras.
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account(subject, AbaOrderAccountAuthenticator.ACCOUNT_TYPE), null, null);
    }

    private static TextView label(OrdersActivity activity, int row) {
        return list(activity).getChildAt(row).findViewById(R.id.list_row_order_label);
    }

    private static Order uploaded(Order order, int daysAgo) {
        // Both the status and the upload time are set; with daysAgo 3, addDays(now, -3) gives
        // three days before now.
        order.setStatus(Order.Status.UPLOAD_REQUESTED);
        order.setUploadedAt(DateUtils.addDays(new Date(), -daysAgo));
        return order;
    }

    private static Date date(String day) throws Exception {
        // Fixing the hour at 12 keeps each date away from midnight, so a small time zone shift
        // cannot move it into another day or month.
        return DateUtils.parseDate(day + " 12", "yyyy-MM-dd HH");
    }
}
