/*
 * Drives the sign-in of LoginActivity with Robolectric against AbaSkyStubServer. A test taps
 * sign-in and takes the browser intent. It opens that authorization URL with an OkHttp client that
 * does not follow redirects, and sends the Location it gets back to AuthFlowActivity as a VIEW
 * intent. AuthFlowActivity then starts the login screen again, and that intent goes to the same
 * controller. The startBrowserFlow, follow and handBack helpers run in that order inside signIn
 * and in most tests. Results are read from the application's Dagger graph (account repository,
 * login manager, replication manager), usually after waiting for the login screen to finish.
 */
package ch.abacus.android.abaorder.feature.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;
import ch.abacus.android.auth.AndroidOAuth;
import ch.abacus.android.auth.authenticator.AndroidAuthenticator;
import ch.abacus.android.auth.authenticator.activity.AuthFlowActivity;
import ch.abacus.android.auth.authenticator.activity.AuthenticationWebViewActivity;
import ch.abacus.stub.couchdb.CouchDbStubServer;
import ch.abacus.stub.server.AbaSkyStubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in from LoginActivity through the browser flow (the redirect handed to AuthFlowActivity
 * as the browser would), the token refresh of AbaSkyAccountAuthenticator, and their error paths,
 * against the sign-in and cloud API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Two distinct users. AbaSkyStubServer.subjectOf maps each email to its subject, and passing
     * the email as login_hint picks which user the authorization page signs in.
     */
    private static final String ANNA = "anna@muster.example";
    private static final String BEN = "ben@muster.example";

    /**
     * graph is the application's own component, so its repositories and managers are the same
     * instances the activities under test use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApplicationComponent graph = ((AbaOrderApplication) app).getApplicationComponent();
    /**
     * Base URL returned by the per-test start; reused for the system properties, the direct token
     * refresh and callCloudUnauthorized.
     */
    private String server;

    /** Before the application starts: its HTTP client reads the trust store when it is built. */
    @BeforeClass
    public static void trustServer() throws Exception {
        // The URL returned here is discarded; the @Before start supplies the one each test uses.
        AbaSkyStubServer.start();
    }

    @Before
    public void startServer() throws Exception {
        server = AbaSkyStubServer.start();
        // Auth and API properties point at the same server URL, so the authorization page, the
        // token exchange and the cloud calls all reach one server.
        System.setProperty("abasky.auth.url", server);
        System.setProperty("abasky.api.url", server);
        // No document store runs unless a test starts one.
        System.clearProperty(AbaSkyStubServer.DOCUMENT_STORE_URL_PROPERTY);
    }

    @Test
    public void signsInFromTheOrdersScreenAndAddsAnOrganization() throws Exception {
        // No account exists yet, so the sync state shows the logged-out text, and tapping it is
        // expected to start LoginActivity.
        final OrdersActivity signedOut = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        final TextView syncState = signedOut.findViewById(R.id.activity_orders_sync_state);
        assertEquals(app.getString(R.string.orders_sync_state_logged_out), syncState.getText().toString());
        syncState.performClick();
        final Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, signIn).setup();
        final Intent browser = startBrowserFlow(login.get());
        // Adds login_hint to pick ANNA. follow returns the page's Location header, which is the
        // app's redirect URI carrying the result of the authorization.
        final Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(follow(browser.getDataString() + "&login_hint=" + Uri.encode(ANNA))));
        // Checks that the manifest routes this redirect URI to AuthFlowActivity, the way a
        // browser's VIEW intent would be resolved.
        assertEquals(AuthFlowActivity.class.getName(), app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        handBack(login, redirect);
        // The sign-in completes asynchronously, so the test polls until the login screen finishes
        // before reading the stored account.
        await(() -> login.get().isFinishing());

        final String subject = AbaSkyStubServer.subjectOf(ANNA);
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        assertEquals(subject, account.getUserSubject());
        assertEquals(ANNA, account.getUserEmail());
        assertFalse(account.getOauth2AccessToken().isEmpty() || account.getOauth2RefreshToken().isEmpty());
        // No DOCUMENT_STORE_URL_PROPERTY is set in this test, so the expected URL is the fixed
        // local address followed by "abaservice-" and ANNA's subject.
        assertEquals("http://127.0.0.1:5984/abaservice-" + subject, account.getDocumentStoreUrl().toString());
        assertEquals(app.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(subject, graph.getAbaOrderAccountManager().getActiveAccountUserSubject());
        assertTrue(graph.getLoginManager().isLoggedIn());

        // A new orders screen, on the signed-in user's database, adds an organization as a user does.
        final Intent restart = shadowOf(app).getNextStartedActivity();
        // After sign-in the app starts OrdersActivity with NEW_TASK and CLEAR_TASK, so the
        // signed-out orders screen is not kept under it.
        assertEquals(OrdersActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, restart).setup().get();
        orders.findViewById(R.id.no_fragment_add_organization).performClick();
        final Intent add = shadowOf(app).getNextStartedActivity();
        final ActivityController<OrganizationActivity> controller = Robolectric.buildActivity(OrganizationActivity.class, add).setup();
        final OrganizationActivity organization = controller.get();
        ((TextView) organization.findViewById(R.id.fragment_organization_label)).setText("Muster AG");
        // Tapping home leaves the organization screen; its result intent carries the new
        // organization's id.
        shadowOf(organization).clickMenuItem(android.R.id.home);
        // The organization is saved asynchronously. The test waits until the repository returns it
        // before handing the result to the orders screen, which then shows its label and title.
        controller.pause().stop().destroy();
        await(() -> graph.getOrganizationRepository().get(OrganizationActivity.getOrganizationId(shadowOf(organization).getResultIntent())) != null);
        shadowOf(orders).receiveResult(add, Activity.RESULT_OK, shadowOf(organization).getResultIntent());

        assertEquals("Muster AG", ((TextView) orders.findViewById(R.id.navigation_menu_selected_organization_label)).getText().toString());
        assertEquals("Service orders", orders.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theSystemSettingsCannotAddAnAccount() throws Exception {
        // Adding from the system settings is refused through the result bundle's error code, not
        // by starting an activity.
        assertEquals(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, new AbaOrderAccountAuthenticator(app)
                .addAccount(null, AbaOrderAccountAuthenticator.ACCOUNT_TYPE, null, null, null)
                .getInt(AccountManager.KEY_ERROR_CODE));
    }

    @Test
    public void aDeniedSignInShowsTheError() throws Exception {
        final ActivityController<LoginActivity> login = open();
        final Intent browser = startBrowserFlow(login.get());
        // With decision=deny the authorization page redirects back without a grant. The login
        // screen shows the generic failure message and no account is stored.
        handBack(login, new Intent(Intent.ACTION_VIEW, Uri.parse(follow(browser.getDataString() + "&decision=deny"))));

        assertEquals(app.getString(R.string.message_snackbar_login_failed), message(login));
        assertNull(graph.provideAccountRepository().getActiveAccount());
    }

    @Test
    public void switchingToAnotherAccountWithLocalChangesAsksFirst() throws Exception {
        // ANNA signs in first. Then an order document written straight into the local database
        // stands for a change that is not yet replicated.
        awaitClosed(signIn(ANNA));
        final Map<String, Object> order = Collections.<String, Object>singletonMap("type", "order");
        graph.getReplicationManager().getDatabase().createDocument().putProperties(order);

        final ActivityController<LoginActivity> login = signIn(BEN);
        // While the confirmation dialog is open, the active account is still ANNA's: the switch
        // waits for the answer.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(AbaSkyStubServer.subjectOf(ANNA), graph.getAbaOrderAccountManager().getActiveAccountUserSubject());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with the positive button lets the sign-in finish, and BEN's subject becomes
        // the active account.
        await(() -> login.get().isFinishing());
        assertEquals(AbaSkyStubServer.subjectOf(BEN), graph.provideAccountRepository().getActiveAccount().getUserSubject());
    }

    @Test
    public void switchingToAnotherAccountAfterOrdersCameInByPullDoesNotAsk() throws Exception {
        // The document store is a CouchDbStubServer. The {sub} placeholder is expected to be
        // replaced with the user's subject, so replication runs over real HTTP.
        System.setProperty(AbaSkyStubServer.DOCUMENT_STORE_URL_PROPERTY, CouchDbStubServer.start() + "/abaservice-{sub}");
        awaitClosed(signIn(ANNA));
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        final OkHttpClient client = new OkHttpClient();
        // Each order is PUT directly on the server with the access token as basic-auth password;
        // 201 Created means it was stored there, to be pulled by replication.
        for (String id : new String[]{"order-1", "order-2"}) {
            assertEquals(201, client.newCall(new Request.Builder().url(account.getDocumentStoreUrl() + "/" + id)
                    .header("Authorization", Credentials.basic("oauth2", account.getOauth2AccessToken()))
                    .put(RequestBody.create(MediaType.parse("application/json"), "{\"type\": \"order\"}")).build()).execute().code());
        }
        // Waits until the last order has arrived locally and replication is idle, so every local
        // document came from the server.
        await(() -> graph.getReplicationManager().getDatabase().getExistingDocument("order-2") != null
                && graph.getReplicationManager().areReplicationsIdle());

        awaitClosed(signIn(BEN));
        // No dialog at all: documents that came in by pull do not count as local changes.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AbaSkyStubServer.subjectOf(BEN), graph.provideAccountRepository().getActiveAccount().getUserSubject());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshed() throws Exception {
        awaitClosed(signIn(ANNA));
        // now is in seconds. The token was issued two hours ago and expired one hour ago (now -
        // 7200 and now - 3600).
        final long now = System.currentTimeMillis() / 1000;
        final String expired = AbaSkyStubServer.jwt(AbaSkyStubServer.subjectOf(ANNA), ANNA, now - 7200, now - 3600);
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        account.setOauth2AccessToken(expired);
        graph.provideAccountRepository().updateDocument(account);
        // The expired token is set both in the stored account and in the HTTP client factory, so
        // the next cloud call sends it.
        graph.providesAbaSkyCblHttpClientFactory().setAccessToken(expired);

        // The 401 answer to the expired token is what starts the app's token refresh.
        callCloudUnauthorized();

        // Refresh succeeded once the stored access token differs from the expired one, and the
        // user stays logged in.
        await(() -> !expired.equals(graph.provideAccountRepository().getActiveAccount().getOauth2AccessToken()));
        assertTrue(graph.getLoginManager().isLoggedIn());

        // The refresh asks for the app's scopes, and the server grants what was asked.
        final String scopes = app.getString(R.string.connect_to_abasky_scopes);
        // Refreshes again directly with the newly stored refresh token. The scope in the answer
        // must equal the single requested scope string.
        assertEquals(scopes, new AndroidAuthenticator(app).refreshToken(URI.create(server), "abaservice",
                Collections.singleton(scopes), graph.provideAccountRepository().getActiveAccount().getOauth2RefreshToken()).scope);
    }

    @Test
    public void aRefusedRefreshLogsOutAndNotifies() throws Exception {
        awaitClosed(signIn(ANNA));
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        // A refresh token the server refuses, so the refresh after the 401 fails.
        account.setOauth2RefreshToken("revoked");
        graph.provideAccountRepository().updateDocument(account);

        callCloudUnauthorized();

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(graph.getLoginManager().isLoggedIn());
        // After the refused refresh, the stored refresh token is cleared to an empty string and
        // the login manager reports logged out.
        assertEquals("", graph.provideAccountRepository().getActiveAccount().getOauth2RefreshToken());
        final Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification's first action carries an intent that opens LoginActivity, so the user
        // can sign in again.
        final Intent fix = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), fix.getComponent().getClassName());
    }

    @Test
    public void theWebViewFlowSignsIn() throws Exception {
        final ActivityController<LoginActivity> login = open();
        final Intent browser = startBrowserFlow(login.get());
        // The same authorization URI, opened in the in-app web view instead of a browser.
        final AuthenticationWebViewActivity web = Robolectric.buildActivity(AuthenticationWebViewActivity.class,
                AndroidOAuth.createWebViewIntent(app, browser.getData())).setup().get();
        final WebView webView = web.findViewById(ch.abacus.android.auth.R.id.web_view);
        assertEquals(browser.getDataString(), shadowOf(webView).getLastLoadedUrl());

        // The page redirects to the app's callback URI, which the web view hands back as its result.
        final Uri callback = Uri.parse(follow(browser.getDataString()));
        // Stands in for the page redirect. The web view client catches the callback URI, and the
        // activity finishes with that URI as its result data.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(callback));
        assertTrue(web.isFinishing());
        handBack(login, new Intent(Intent.ACTION_VIEW, shadowOf(web).getResultIntent().getData()));

        await(() -> login.get().isFinishing());
        // No login_hint was given, so the server signs in its DEFAULT_USER.
        assertEquals(AbaSkyStubServer.subjectOf(AbaSkyStubServer.DEFAULT_USER),
                graph.provideAccountRepository().getActiveAccount().getUserSubject());
    }

    @Test
    public void withoutNetworkTheFlowDoesNotStart() throws Exception {
        // With no active network, tapping sign-in only shows the no-network message, and no
        // browser or other activity is started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final ActivityController<LoginActivity> login = open();
        login.get().findViewById(R.id.activity_login_button).performClick();

        assertEquals(app.getString(R.string.login_no_network), message(login));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnreachableSignInServiceFailsTheLogin() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the connection fails. This
        // overrides, for this test only, the URL set in @Before.
        System.setProperty("abasky.auth.url", "https://127.0.0.1:1");
        final ActivityController<LoginActivity> login = open();
        login.get().findViewById(R.id.activity_login_button).performClick();

        await(() -> app.getString(R.string.message_snackbar_login_failed).equals(message(login)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedCodeShowsTheTokenError() throws Exception {
        final ActivityController<LoginActivity> login = open();
        final Uri authorization = startBrowserFlow(login.get()).getData();
        // Uses the real state and redirect_uri of the started flow so the state check passes. The
        // code is one the server does not know, so the token exchange fails with the invalid-grant
        // error.
        handBack(login, AndroidOAuth.createCallbackIntent(app, authorization.getQueryParameter("state"), "unknown-code",
                Uri.parse(authorization.getQueryParameter("redirect_uri"))));

        await(() -> app.getString(R.string.error_title_oauth_invalid_grant).equals(message(login)));
        assertNull(graph.provideAccountRepository().getActiveAccount());
    }

    @Test
    public void aRedirectWithoutSavedStateIsRefused() throws Exception {
        // No flow saved this state, so AuthFlowActivity refuses it with a toast and starts
        // nothing. create() alone is enough to run that check.
        Robolectric.buildActivity(AuthFlowActivity.class, AndroidOAuth.createCallbackIntent(app, "unknown-state", "code",
                Uri.parse(app.getString(R.string.abacus_cloud_oauth_redirect_uri)))).create();

        assertEquals(app.getString(R.string.error_title_invalid_auth_state), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ActivityController<LoginActivity> open() {
        // setup() runs create, start and resume, so the screen is ready to be tapped.
        return Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup();
    }

    /** Taps "Sign in" and gives the browser intent with the authorization page that the flow opens. */
    private Intent startBrowserFlow(LoginActivity activity) throws Exception {
        // Clears earlier started intents, so the intent returned is the one this tap starts.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.activity_login_button).performClick();
        // The browser intent is not necessarily started within the click, so the helper polls
        // until one is queued.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Signs in as the user through the browser flow; done when the screen closes. */
    private ActivityController<LoginActivity> signIn(String email) throws Exception {
        final ActivityController<LoginActivity> login = open();
        final Intent browser = startBrowserFlow(login.get());
        // Returns without waiting; callers wait with awaitClosed or check a dialog first, as the
        // account-switch test does.
        handBack(login, new Intent(Intent.ACTION_VIEW, Uri.parse(follow(browser.getDataString() + "&login_hint=" + Uri.encode(email)))));
        return login;
    }

    private static void awaitClosed(ActivityController<LoginActivity> login) throws Exception {
        await(() -> login.get().isFinishing());
    }

    /** The browser's redirect goes to AuthFlowActivity, which resumes the login screen with the result. */
    private void handBack(ActivityController<LoginActivity> login, Intent redirect) {
        // AuthFlowActivity reads the redirect and starts the login screen. That intent is
        // delivered to the existing controller through newIntent instead of building a new
        // LoginActivity.
        Robolectric.buildActivity(AuthFlowActivity.class, redirect).create();
        login.newIntent(shadowOf(app).getNextStartedActivity());
    }

    /** The cloud answers 401, as it does to an expired or revoked token; the app's HTTP client reports it. */
    private void callCloudUnauthorized() throws Exception {
        // Goes through the app's own OkHttp client, so whatever the app does on a 401 runs. The
        // response the caller gets must still have code 401.
        assertEquals(401, graph.providesAbaSkyCblHttpClientFactory().getOkHttpClient().newCall(new Request.Builder()
                .url(server + "/docstore/v1/setup/abaservice/user/x").post(RequestBody.create(null, new byte[0])).build())
                .execute().code());
    }

    private static String message(ActivityController<LoginActivity> login) {
        // The text of the login screen's message view, where the failures asserted above appear.
        return ((TextView) login.get().findViewById(R.id.activity_login_message)).getText().toString();
    }

    /** Opens the page as the browser would, and gives where it redirects to. */
    private static String follow(String url) throws Exception {
        // With redirects off, the redirect response itself comes back, and its Location header is
        // returned; null if the page sent none.
        return new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute().header("Location");
    }

    private static WebResourceRequest request(final Uri url) {
        // A minimal request for shouldOverrideUrlLoading: a main-frame GET marked as a redirect,
        // without a user gesture or headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
