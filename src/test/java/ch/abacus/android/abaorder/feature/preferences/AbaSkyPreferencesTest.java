/*
 * Drives the settings screen under Robolectric against a local AbaSkyStubServer and checks that
 * each preference changes the behaviour of the code that reads it, and that logging out takes down
 * the signed-in state. Every test reads results from the application's own ApplicationComponent,
 * the same graph the screens use, so a change made through the UI can be observed directly on
 * those services. The helpers open the settings fragment, tap rows through its ListView, run a
 * catalog sync by hand, and complete the browser sign-in by reading the redirect of the auth page
 * with an OkHttp client that does not follow redirects.
 */
package ch.abacus.android.abaorder.feature.preferences;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.SyncResult;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncAdapter;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.auth.authenticator.activity.AuthFlowActivity;
import ch.abacus.stub.server.AbaSkyStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.catalog;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.install;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.installDownloadManager;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.organization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: each setting reaches the code that reads it, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AbaSkyPreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same component the activities are built from, so state changed by tapping the screens is
     * what these services report.
     */
    private final ApplicationComponent graph = ((AbaOrderApplication) app).getApplicationComponent();

    /** Before the application starts: its HTTP client reads the trust store when it is built. */
    @BeforeClass
    public static void startServer() throws Exception {
        // One server answers both sign-in and API calls, so both properties get the same base URL.
        final String cloud = AbaSkyStubServer.start();
        System.setProperty("abasky.auth.url", cloud);
        System.setProperty("abasky.api.url", cloud);
    }

    @Test
    public void eachSettingReachesTheCodeThatReadsIt() throws Exception {
        // Runs before any download is enqueued, because allowedNetworkTypes later reads back the
        // request that sync() makes for the catalog.
        installDownloadManager();
        final Organization organization = organization();
        // This catalog is left uninstalled, so the sync has a download to enqueue for it; its
        // allowed networks are checked after the settings change.
        final Catalog catalog = catalog(organization, "werkzeug", "Werkzeug");
        final Catalog installed = catalog(organization, "material", "Material");
        // One product row whose value 7610000000001 is the same key product() later looks up, so
        // the image loader has a product to work on.
        install(installed, new String[]{"ART", "A-1", "7610000000001", "Hammer", "Stk"});
        // The picture is fetched from the catalog's address: a closed loopback port.
        installed.setUrl(URI.create("http://127.0.0.1:9/material"));
        final ImageView imageView = new ImageView(app);
        final PreferenceFragment settings = open();

        // By default full-size pictures load over Wi-Fi only (the test's network is mobile).
        assertFalse(graph.providesProductFullImageLoader().tryDownloadImage(installed, product(organization), imageView));

        // Allows mobile data for catalog sync and for full-size pictures; the sync must run after
        // these taps because the download request is checked for the networks it allows.
        click(settings, R.string.prefs_key_data_usage_sync_catalogs);
        click(settings, R.string.prefs_key_data_usage_download_full_size_product_image);
        sync();
        // The expected value is the bitmask of both flags OR-ed together, meaning the download may
        // run over Wi-Fi or mobile.
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, allowedNetworkTypes(catalog));
        assertTrue(graph.providesProductFullImageLoader().tryDownloadImage(installed, product(organization), imageView));

        // The assertion expects a single tap to leave automatic sync switched off.
        click(settings, R.string.prefs_key_sync_automatically);
        assertFalse(graph.getSharedPreferenceManager().getSyncAutomatically());

        // Picking row 0 of the chooser dialog must store PROD; idling the main looper lets the
        // click handler write the choice before the raw preferences file is read below.
        click(settings, R.string.prefs_key_abasky_environment);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AbaSkyPreferences.AbaSkyEnvironment.PROD.name(),
                app.getSharedPreferences("ABA_ORDER_SETTINGS", Context.MODE_PRIVATE).getString("ABASKY_ENVIRONMENT", null));
    }

    @Test
    public void logOutStopsReplicationClearsTheTokensAndShowsLoggedOut() throws Exception {
        signIn();
        // Waits until replication is running, so the test can show that logout stops something
        // that was active.
        await(() -> !graph.getReplicationManager().getDatabase().getActiveReplications().isEmpty());
        final PreferenceFragment settings = open();

        click(settings, R.string.prefs_key_logout);

        assertFalse(graph.getLoginManager().isLoggedIn());
        // After logout the logout row itself is disabled, so it cannot be tapped twice.
        assertFalse(settings.findPreference(app.getString(R.string.prefs_key_logout)).isEnabled());
        await(() -> graph.getReplicationManager().getDatabase().getActiveReplications().isEmpty());
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        // The account stays in the repository with both tokens blanked to empty strings;
        // getActiveAccount still returns it.
        assertEquals("", account.getOauth2AccessToken());
        assertEquals("", account.getOauth2RefreshToken());
        // A freshly built orders screen must pick up the logged-out state on its own, without
        // being told of the logout.
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        assertEquals(app.getString(R.string.orders_sync_state_logged_out),
                ((TextView) orders.findViewById(R.id.activity_orders_sync_state)).getText().toString());
    }

    @Test
    public void logOutStopsReplicationAlsoWhenTheRefreshTokenIsGone() throws Exception {
        signIn();
        await(() -> !graph.getReplicationManager().getDatabase().getActiveReplications().isEmpty());
        final AbacusCloudAccount account = graph.provideAccountRepository().getActiveAccount();
        // Only the refresh token is blanked and saved, then logout is called directly rather than
        // through the screen; the test passes when replication still ends.
        account.setOauth2RefreshToken("");
        graph.provideAccountRepository().updateDocument(account);

        graph.getLoginManager().logout();

        await(() -> graph.getReplicationManager().getDatabase().getActiveReplications().isEmpty());
    }

    private PreferenceFragment open() {
        final AbaSkyPreferences activity = Robolectric.buildActivity(AbaSkyPreferences.class).setup().get();
        // Commits the fragment transaction the activity queued, so the fragment exists under
        // android.R.id.content before it is looked up.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the setting's row, as the user does. */
    private static void click(PreferenceFragment settings, int key) {
        // Preferences are matched to rows by identity; a key that is absent from the screen gives
        // null from findPreference, matches no row, and the tap is silently skipped.
        final ListView list = settings.getView().findViewById(android.R.id.list);
        final Preference preference = settings.findPreference(settings.getString(key));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // The row position is passed as both position and id.
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls onPerformSync directly on the test thread with no provider client, so the download
     * request exists by the time the method returns.
     */
    private void sync() {
        new CatalogSyncAdapter(app, graph.getCatalogFileStore(), graph.provideCatalogDownloadManager(), graph.providesNetworkInfo())
                .onPerformSync(new Account("anna", "ch.abacus.android.abaservice.account"), new Bundle(),
                        "ch.abacus.android.abaservice.provider.catalogs", null, new SyncResult());
    }

    private int allowedNetworkTypes(Catalog catalog) {
        final DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Looks up the request through the download id the app's catalog download manager stored
        // for that catalog.
        return shadowOf(shadowOf(downloadManager).getRequest(graph.provideCatalogDownloadManager().getDownloadId(catalog))).getAllowedNetworkTypes();
    }

    private ch.abacus.android.abaorder.data.product.Product product(Organization organization) {
        // Null-unsafe by design of the test: the product must exist in the installed catalog or
        // getFoundProduct fails the test.
        return graph.getCatalogsProductsRepository().getProduct(organization.getId(), "7610000000001").getFoundProduct();
    }

    /** Signs in through the browser flow against the sign-in stand-in. */
    private void signIn() throws Exception {
        // The login button starts a browser intent; its URL, with a login hint appended, is
        // fetched without following redirects so the Location header holds the app's callback URI,
        // which AuthFlowActivity handles and then hands back to the login screen through
        // newIntent.
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app)).setup();
        login.get().findViewById(R.id.activity_login_button).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        final String page = shadowOf(app).getNextStartedActivity().getDataString() + "&login_hint=" + Uri.encode("anna@muster.example");
        final String redirect = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page).build()).execute().header("Location");
        Robolectric.buildActivity(AuthFlowActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).create();
        login.newIntent(shadowOf(app).getNextStartedActivity());
        await(() -> graph.getLoginManager().isLoggedIn());
    }
}
