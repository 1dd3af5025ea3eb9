/*
 * Drives the connect-with-Abacus flow of OrganizationActivity under Robolectric against
 * AbaSkyStubServer, which is started once for the whole class. The successful path gets an access
 * token from the server's authorize and token endpoints, stores it as the signed-in account, and
 * clicks connect. It then fetches the browser intent's URL without following redirects and hands
 * the Location it returns to C2aActivity, after which the stored organization must be CONNECTED.
 * The other tests check two things: with no account or a refused token the cannot-connect message
 * shows and no activity starts, and redirects carrying a foreign email or an unknown state leave
 * the organization CREATED and toast a failure.
 */
package ch.abacus.android.abaorder.feature.c2a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;
import ch.abacus.stub.server.AbaSkyStubServer;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.open;
import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting an organization to its Abacus ERP system through C2A, against the cloud API
 * stand-in: the new link, the authorization page in the browser and its redirect to C2aActivity.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class C2aConnectTest {

    /**
     * Used for the signed-in account, for the sign-in login hint and in the redirect that should
     * match; the redirect test sends a different address to check that it is refused.
     */
    private static final String EMAIL = "anna@muster.example";

    /**
     * Read when each test instance is made, so every test uses the component of the application
     * Robolectric set up for it.
     */
    private final ApplicationComponent graph = ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();

    private static String server;

    /** Before the app's HTTP client is made, so that it trusts the stand-in's certificate. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AbaSkyStubServer.start();
        // The server's base URL goes into the abasky.api.url system property during class setup,
        // before any test method creates activities.
        System.setProperty("abasky.api.url", server);
    }

    @Test
    public void connectsTheOrganization() throws Exception {
        // token() runs before signIn because signIn stores the token on the account it creates.
        signIn(token());
        final Organization organization = store("Muster AG", "ABCDE");
        final OrganizationActivity activity = open(organization).get();

        activity.findViewById(R.id.fragment_organization_connect_with_abacus).performClick();

        // The click starts the browser asynchronously, so the test waits with peek, which leaves
        // the intent in place, and then takes it with getNextStartedActivity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // follow asks the authorization URL for its redirect, and that Location becomes the data
        // of a VIEW intent, as if the browser were passing the redirect back to the app.
        final Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(follow(browser.getDataString())));
        // The app's manifest must route that redirect URI to C2aActivity, or the real browser
        // hand-off would never reach it.
        assertEquals(C2aActivity.class.getName(),
                activity.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        // setup() takes C2aActivity through create, start and resume, so the redirect is processed
        // before the repository is read.
        Robolectric.buildActivity(C2aActivity.class, redirect).setup();

        // The organization is read again from the repository, because the instance returned by
        // store does not show changes the activity saved.
        final Organization connected = graph.getOrganizationRepository().get(organization.getId());
        assertEquals(Organization.Status.CONNECTED, connected.getStatus());
        assertTrue(graph.providesOrganizationManager().isConnected(connected));
    }

    @Test
    public void withoutSignInTheConnectionFails() throws Exception {
        // No signIn call happens here, so no account exists when connect is clicked.
        assertConnectFails(store("Muster AG", "ABCDE"));
    }

    @Test
    public void aRefusedLinkFails() throws Exception {
        // The server does not accept this token, so it refuses to create the link.
        signIn("not-a-token");
        assertConnectFails(store("Muster AG", "ABCDE"));
    }

    @Test
    public void aRedirectForAnotherAccountOrOrganizationIsNotStored() throws Exception {
        signIn("token");
        final Organization organization = store("Muster AG", "ABCDE");

        // The first redirect has the right organization id as state but another email; the second
        // has the right email but a state that names no organization. Neither may connect it.
        redirect("state=" + Uri.encode(organization.getId()) + "&refreshToken=r1&email=other%40muster.example");
        redirect("state=unknown&refreshToken=r1&email=" + Uri.encode(EMAIL));

        // CREATED here means neither redirect changed the stored status.
        assertEquals(Organization.Status.CREATED, graph.getOrganizationRepository().get(organization.getId()).getStatus());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.organization_message_connection_failed),
                ShadowToast.getTextOfLatestToast());
    }

    private void assertConnectFails(Organization organization) throws Exception {
        final OrganizationActivity activity = open(organization).get();
        activity.findViewById(R.id.fragment_organization_connect_with_abacus).performClick();

        final TextView information = activity.findViewById(R.id.fragment_organization_connection_information);
        // The failure arrives asynchronously, so the test waits until the information view is
        // shown before it reads the text.
        await(information::isShown);
        assertEquals(activity.getString(R.string.organization_message_cannot_connect), information.getText().toString());
        // A null next activity means no browser was opened for a failed connect.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void redirect(String query) {
        Robolectric.buildActivity(C2aActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("abaorder://c2a?" + query))).setup();
    }

    /** Makes the user with this access token the signed-in account. */
    private void signIn(String accessToken) {
        // The account name is the subject the stub server derives from EMAIL, so the server can
        // match the account to the token it issues.
        final String subject = AbaSkyStubServer.subjectOf(EMAIL);
        final AbacusCloudAccount account = AbacusCloudAccount.createAccount(subject);
        account.setUserEmail(EMAIL);
        account.setOauth2AccessToken(accessToken);
        // The account goes both into the app's account repository and into AccountManager under
        // the authenticator's type; the AccountManager entry has no password or extras.
        graph.provideAccountRepository().createDocument(account);
        AccountManager.get(RuntimeEnvironment.getApplication())
                .addAccountExplicitly(new Account(subject, AbaOrderAccountAuthenticator.ACCOUNT_TYPE), null, null);
    }

    /** An access token of the sign-in stand-in: its authorize page, then its token endpoint. */
    private String token() throws Exception {
        final String redirectUri = "abaorder://signin";
        // The authorize call redirects to redirectUri with a code parameter, which is read from
        // the returned Location.
        final String code = Uri.parse(follow(server + "/authorize?state=s&login_hint=" + Uri.encode(EMAIL)
                + "&redirect_uri=" + Uri.encode(redirectUri))).getQueryParameter("code");
        // The code is exchanged in an authorization_code form; redirect_uri has to be the same
        // value that was sent to authorize.
        final RequestBody form = new FormBody.Builder().add("grant_type", "authorization_code")
                .add("code", code).add("redirect_uri", redirectUri).build();
        final String body = new OkHttpClient().newCall(new Request.Builder().url(server + "/token").post(form).build())
                .execute().body().string();
        // The token response is JSON, parsed into a Map to take access_token.
        return (String) new ObjectMapper().readValue(body, Map.class).get("access_token");
    }

    /** Opens the page as the browser would, and gives where it redirects to. */
    private static String follow(String url) throws Exception {
        // Redirects are switched off so the 3xx response itself comes back; its Location header is
        // returned, or null if the response has none.
        return new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(url).build()).execute().header("Location");
    }
}
