/*
 * Signs a fresh random user in against the AbaSkyStubServer before each test and checks that the
 * app's Couchbase Lite replication carries changes both ways between the phone and a CouchDB
 * database of that account. Changes on the phone are made through the app's use cases, run on its
 * use-case handler, while the server side is read and written directly over HTTP by onServer and
 * put, authenticated with the account's current access token. Replication progresses
 * asynchronously, so every check waits with await instead of asserting at once. The database field
 * holds the URL of the current account's store and is replaced whenever a test signs in another
 * account.
 */
package ch.abacus.android.abaorder.feature.replication;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.document.DocumentFile;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.attachment.AttachmentFile;
import ch.abacus.android.abaorder.data.order.factory.SalesOrderFactory;
import ch.abacus.android.abaorder.data.order.factory.ServiceOrderFactory;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.feature.order.usecase.AddAttachment;
import ch.abacus.android.abaorder.feature.order.usecase.AddComment;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.DeleteOrders;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrders;
import ch.abacus.android.abaorder.feature.tasks.usecase.CreateTask;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskRequestValues;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.uuid.UuidGeneratorImpl;
import ch.abacus.android.auth.authenticator.activity.AuthFlowActivity;
import ch.abacus.stub.couchdb.CouchDbStubServer;
import ch.abacus.stub.server.AbaSkyStubServer;

import com.couchbase.lite.NetworkReachabilityManager;
import com.couchbase.lite.QueryRow;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.ByteStreams;
import com.squareup.picasso.Downloader;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replication of the signed-in account's database with its document store (the CouchDB stand-in
 * on loopback, whose URL the cloud API stand-in's setup call hands out): what the phone changes
 * reaches the server, what the server changes reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplicationTest {

    /** Over 2 KiB, so the push sends it as a part of a multipart request. */
    private static final byte[] REPORT = ("%PDF-1.4" + StringUtils.repeat(" Servicerapport", 300)).getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApplicationComponent graph = ((AbaOrderApplication) app).getApplicationComponent();
    private final ObjectMapper json = new ObjectMapper();
    /**
     * A random address gives every test its own subject and therefore its own database on the
     * CouchDB server.
     */
    private final String user = UUID.randomUUID() + "@muster.example";
    /**
     * Set by the sign-in in signIn() and replaced when a test switches account; onServer and put
     * always target it.
     */
    private String database;

    /** Before the application starts: its HTTP client reads the trust store when it is built. */
    @BeforeClass
    public static void startServers() throws Exception {
        // One server answers both sign-in and API calls, so both properties get the same base URL.
        final String cloud = AbaSkyStubServer.start();
        System.setProperty("abasky.auth.url", cloud);
        System.setProperty("abasky.api.url", cloud);
    }

    @Before
    public void signIn() throws Exception {
        // The {sub} placeholder is left for the stub to fill with the account's subject; the
        // property has to be in place before signing in, because the store URL is handed out
        // during sign-in.
        System.setProperty(AbaSkyStubServer.DOCUMENT_STORE_URL_PROPERTY, CouchDbStubServer.start() + "/abaservice-{sub}");
        database = signIn(user);
        // Starts every test from a quiet replicator, so later waits observe only the changes the
        // test makes.
        await(() -> graph.getReplicationManager().areReplicationsIdle());
    }

    @Test
    public void ordersChangedOnThePhoneReachTheServer() throws Exception {
        final Organization organization = organization();
        final Order serviceOrder = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 1);
        final Order salesOrder = new SalesOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 1);
        graph.getOrderRepository().createDocument(serviceOrder);
        graph.getOrderRepository().createDocument(salesOrder);

        // Uploads the service order, comments on the sales order and attaches REPORT to it, all
        // through the same use cases the screens use.
        run(new UploadOrders(graph.getOrderRepository(), graph.providesNetworkInfo(), graph.getOrderManager(), graph.providesOrganizationManager()),
                new UploadOrders.UploadRequestValues(Collections.singleton(serviceOrder.getId())));
        run(new AddComment(graph.getOrderManager(), graph.getOrderRepository()),
                new AddComment.AddCommentRequestValues(salesOrder.getId(), "Kunde nicht angetroffen"));
        final Attachment report = run(new AddAttachment(app.getContentResolver(), graph.getOrderManager(), graph.getOrderRepository()),
                new AddAttachment.AddAttachmentRequestValues(salesOrder.getId(), new ByteArrayInputStream(REPORT), AddAttachment.REPORT_MIME_TYPE))
                .getAttachment();

        // Both conditions are awaited together because the two orders may reach the server in
        // separate pushes.
        await(() -> "upload_requested".equals(onServer(serviceOrder.getId()).get("status"))
                && onServer(salesOrder.getId()).containsKey("_attachments"));
        assertTrue(onServer(serviceOrder.getId()).get("uploadedAt") != null);
        assertEquals("Kunde nicht angetroffen", ((Map<?, ?>) ((List<?>) onServer(salesOrder.getId()).get("comments")).get(0)).get("text"));
        // The attachment is looked up under the file name the app derives from the attachment;
        // with attachments=true its content comes back inline as Base64.
        final Map<?, ?> file = (Map<?, ?>) ((Map<?, ?>) onServer(salesOrder.getId()).get("_attachments"))
                .get(AttachmentFile.getFileName(report));
        assertEquals(Base64.getEncoder().encodeToString(REPORT), file.get("data"));

        // Deleting on the phone is expected to show up on the server as a status change, not as
        // removal of the document.
        run(new DeleteOrders(graph.getOrderRepository()), new DeleteOrders.DeleteRequestValues(Collections.singleton(salesOrder.getId())));
        await(() -> "deletion_requested".equals(onServer(salesOrder.getId()).get("status")));
    }

    @Test
    public void anOrderPutOnTheServerAppearsInTheOrdersList() throws Exception {
        final Organization organization = organization();
        final Order order = new ServiceOrderFactory(new UuidGeneratorImpl()).makeOrder(organization, 1);
        order.setLabel("Heizung warten");
        order.setCreatedAt(new Date());
        final Document pdf = new Document();
        pdf.setUniqueId(UUID.randomUUID().toString());
        pdf.setMediaType("application/pdf");
        order.setDocuments(Collections.singletonList(pdf));
        // Converts with the app's own Jackson mapper so the field names are those the app expects
        // when it reads the pulled document.
        final Map<String, Object> document = graph.provideJacksonObjectMapper().convertValue(order, Map.class);
        // The PDF goes inline as Base64 under the file name the app derives for that document.
        document.put("_attachments", Collections.singletonMap(DocumentFile.getFileName(pdf),
                json.readValue("{\"content_type\": \"application/pdf\", \"data\": \"" + Base64.getEncoder().encodeToString(REPORT) + "\"}", Map.class)));
        put(order.getId(), document);

        // Polls the app's view query rather than the document itself, so the test passes only once
        // the pulled order is indexed where the orders list reads it.
        await(() -> {
            for (QueryRow row : graph.getOrderRepository().getServiceOrderByOrganizationAndDateTimeCreated().run()) {
                if (row.getDocumentId().equals(order.getId())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("Heizung warten", graph.getOrderRepository().get(order.getId()).getLabel());
        // Reads the pulled attachment through the app's Picasso downloader from the local database
        // and compares it byte for byte with REPORT.
        final Downloader.Response file = graph.providePicassoCouchbaseLiteDownloader().load(CouchbaseLiteDownloader.createDownloadUri(order, pdf), 0);
        assertArrayEquals(REPORT, ByteStreams.toByteArray(file.getInputStream()));
        // Checks that pulling the order leaves nothing queued for push.
        await(() -> !graph.getReplicationManager().hasLocalChanges());
    }

    @Test
    public void aRefreshTaskReachesTheServer() throws Exception {
        final Organization organization = organization();
        final Task task = run(new CreateTask(graph.provideTasksRepository(), graph.getConfigurationManager()),
                new TaskRequestValues(organization, Task.Operation.REFRESH_ORDERS)).getTask();

        // The task's operation reaches the server as the string refresh_orders.
        await(() -> "refresh_orders".equals(onServer(task.getId()).get("operation")));
    }

    @Test
    public void anOrganizationUpdatedOnTheServerReachesTheApp() throws Exception {
        final Organization organization = organization();
        // Waits for the organization to exist on the server; the copy read next carries its
        // current _rev, which CouchDB requires for an update, otherwise the PUT is rejected as a
        // conflict and put() fails its 201 check.
        await(() -> onServer(organization.getId()).containsKey("_rev"));

        final Map<String, Object> document = onServer(organization.getId());
        document.put("amidInfo", json.readValue("{\"exists\": true, \"mandant\": \"7777\", \"url\": \"https://abacus.muster.example\"}", Map.class));
        put(organization.getId(), document);

        // Waits until the pulled change is visible in the local repository.
        await(() -> graph.getOrganizationRepository().get(organization.getId()).getAmidInfo() != null);
        final Organization updated = graph.getOrganizationRepository().get(organization.getId());
        assertTrue(graph.providesOrganizationManager().amidSuccessfulResolved(updated));
        assertEquals("7777", updated.getAmidInfo().getMandant());
    }

    @Test
    public void theSyncIndicatorFollowsTheReplication() throws Exception {
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        await(() -> R.string.orders_sync_state_complete == syncState(orders));

        // Taking the network away through Couchbase Lite's reachability manager lets the test
        // switch the replicator offline without touching the device's connectivity.
        final NetworkReachabilityManager network = graph.getManager().getContext().getNetworkReachabilityManager();
        network.notifyListenersNetworkUneachable();
        await(() -> R.string.orders_sync_state_offline == syncState(orders));
        final Organization organization = organization();
        // Created while offline, the organization must stay queued as a local change.
        assertTrue(graph.getReplicationManager().hasLocalChanges());

        network.notifyListenersNetworkReachable();
        // Both the indicator and the server copy are awaited, so complete is seen only after the
        // queued organization was actually pushed.
        await(() -> R.string.orders_sync_state_complete == syncState(orders) && onServer(organization.getId()).containsKey("_rev"));
        await(() -> !graph.getReplicationManager().hasLocalChanges());

        graph.getLoginManager().logout();
        await(() -> R.string.orders_sync_state_logged_out == syncState(orders));
    }

    @Test
    public void anUnauthorizedReplyRefreshesTheTokenAndReplicationResumes() throws Exception {
        // The stored token is replaced by one that is already expired, so the next request to the
        // store is refused and the app has to refresh it.
        final String expired = expireAccessToken();
        final Organization organization = organization();

        await(() -> onServer(organization.getId()).containsKey("_rev"));
        // A new token was fetched and replication is not stuck backing off.
        assertNotEquals(expired, graph.provideAccountRepository().getActiveAccount().getOauth2AccessToken());
        assertFalse(graph.getReplicationManager().isBackOffRunning());
    }

    @Test
    public void aStoreThatRefusesTheAccountLeavesReplicationInBackOff() throws Exception {
        // Hands out a database named for another account, so the store refuses this user and the
        // replicator keeps retrying.
        System.setProperty(AbaSkyStubServer.DOCUMENT_STORE_URL_PROPERTY, CouchDbStubServer.start() + "/abaservice-someone-else");
        signIn(UUID.randomUUID() + "@muster.example");
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();

        // Both the replication manager and the screen must report the failure.
        await(() -> graph.getReplicationManager().isBackOffRunning() && R.string.orders_sync_state_unavailable == syncState(orders));
    }

    @Test
    public void anotherAccountReplicatesWithItsOwnStore() throws Exception {
        final Organization first = organization();
        // The first account is fully pushed before switching, so any later presence of its data
        // cannot be a pending push.
        await(() -> onServer(first.getId()).containsKey("_rev") && !graph.getReplicationManager().hasLocalChanges());

        // Signing in again replaces the store URL that onServer reads, so the checks below ask the
        // second account's store.
        database = signIn(UUID.randomUUID() + "@muster.example");
        final Organization second = organization();

        await(() -> onServer(second.getId()).containsKey("_rev"));
        // The first account's organization is gone from the local repository and never reached the
        // second account's store.
        assertNull(graph.getOrganizationRepository().get(first.getId()));
        assertFalse(onServer(first.getId()).containsKey("_rev"));
    }

    /** Signs in through the browser flow of the login screen; gives the account's document store. */
    private String signIn(String email) throws Exception {
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup();
        // Drops intents left over from an earlier sign-in in the same test, so the next started
        // activity is the browser intent of this one.
        shadowOf(app).clearNextStartedActivities();
        login.get().findViewById(R.id.activity_login_button).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        final String page = shadowOf(app).getNextStartedActivity().getDataString() + "&login_hint=" + Uri.encode(email);
        final String redirect = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page).build()).execute().header("Location");
        Robolectric.buildActivity(AuthFlowActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
        login.newIntent(shadowOf(app).getNextStartedActivity());
        // Waits for the login screen to close, which it does once sign-in completes.
        await(() -> login.get().isFinishing());
        // Built with the same pattern as the {sub} placeholder, so it names the database the app
        // was handed for this address.
        return CouchDbStubServer.start() + "/abaservice-" + AbaSkyStubServer.subjectOf(email);
    }

    /** The account's access token expires, as the app will learn from the next reply. */
    private String expireAccessToken() {
        // JWT times are in seconds, hence the division of the millisecond clock.
        final long now = System.currentTimeMillis() / 1000;
        // Both time arguments lie in the past, two hours and one hour before now.
        final String expired = AbaSkyStubServer.jwt(AbaSkyStubServer.subjectOf(user), user, now - 7200, now - 3600);
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        account.setOauth2AccessToken(expired);
        graph.provideAccountRepository().updateDocument(account);
        // The HTTP client factory keeps its own copy of the token, so it has to be overwritten too
        // for replication to present the expired one.
        graph.providesAbaSkyCblHttpClientFactory().setAccessToken(expired);
        return expired;
    }

    private int syncState(OrdersActivity orders) {
        // Maps the indicator's text back to its string resource id; returns 0 when the text
        // matches none of the five, such as before the first update.
        final String shown = ((TextView) orders.findViewById(R.id.activity_orders_sync_state)).getText().toString();
        for (int state : new int[]{R.string.orders_sync_state_complete, R.string.orders_sync_state_offline,
                R.string.orders_sync_state_unavailable, R.string.orders_sync_state_running, R.string.orders_sync_state_logged_out}) {
            if (app.getString(state).equals(shown)) {
                return state;
            }
        }
        return 0;
    }

    private Organization organization() {
        // Stored in the local repository only; it reaches the server through replication.
        final Organization organization = OrganizationCreator.create("abaservice", 1);
        organization.setLabel("Muster AG");
        graph.getOrganizationRepository().createDocument(organization);
        return organization;
    }

    /** Runs the use case through the app's handler; gives its response. */
    private <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> P run(UseCase<Q, P> useCase, Q values) throws Exception {
        final List<P> done = new ArrayList<>();
        // Only the first success is returned; any error fails the test with its error id.
        graph.getUseCaseHandler().execute(useCase, values, new UseCase.UseCaseCallback<P>() {
            @Override public void onSuccess(P response) { done.add(response); }
            @Override public void onError(int errorId) { throw new AssertionError("use case error " + errorId); }
        });
        // The callback may arrive off the test thread, so the result is polled instead of read at
        // once.
        await(() -> !done.isEmpty());
        return done.get(0);
    }

    /** The document as the server holds it, attachments included; empty when it has none. */
    private Map<String, Object> onServer(String id) throws Exception {
        // The id is URI-encoded because it becomes a path segment.
        try (Response response = server().newCall(new Request.Builder().url(database + "/" + Uri.encode(id) + "?attachments=true").build()).execute()) {
            // Any status but 200, such as a missing document, gives an empty map, so containsKey
            // checks read as not there yet.
            return response.code() == 200 ? json.readValue(response.body().bytes(), Map.class) : new java.util.HashMap<>();
        }
    }

    private void put(String id, Map<?, ?> document) throws Exception {
        try (Response response = server().newCall(new Request.Builder().url(database + "/" + Uri.encode(id))
                .put(RequestBody.create(MediaType.parse("application/json"), json.writeValueAsBytes(document))).build()).execute()) {
            // CouchDB answers a stored PUT with 201; a conflict or refusal fails the test here.
            assertEquals(201, response.code());
        }
    }

    /** A client with the signed-in account's current access token. */
    private OkHttpClient server() {
        // The token is read each time a client is built, so calls made after a refresh use the new
        // token.
        final String token = graph.provideAccountRepository().getActiveAccount().getOauth2AccessToken();
        // Sends the token as the password of basic credentials, with oauth2 as the user name.
        return new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic("oauth2", token)).build())).build();
    }
}
