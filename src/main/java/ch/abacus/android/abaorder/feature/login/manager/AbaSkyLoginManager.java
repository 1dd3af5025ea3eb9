/*
 * Tracks login state for cloud accounts: hasLogin() checks the stored active account for a
 * document store URL and a refresh token, login() creates and starts an AbaSkyAccountAuthenticator
 * and starts replication, and logout() undoes this and blanks the stored tokens. The authenticator
 * field is the shared state, so isLoggedIn() treats its presence as a running session and logout()
 * does nothing unless login() ran first. The sync-automatically flag moves between the preferences
 * and the system account: logout() saves the account's value to preferences and switches it off,
 * and a login that reports its event copies it back.
 */
package ch.abacus.android.abaorder.feature.login.manager;

import android.accounts.Account;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.abaskyaccount.AbaSkyAccountAuthenticator;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import com.crashlytics.android.Crashlytics;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

/**
 * Manage the authentication part of Abasky.
 */

public class AbaSkyLoginManager implements LoginManager {

    // used to log.
    private static final String TAG = AbaSkyLoginManager.class.getName();

    //region Variables
    private final AbaOrderAccountManager abaOrderAccountManager;

    private final PreferenceManager preferenceManager;

    private final AccountRepository accountRepository;

    private final DocumentStoreApiClient documentStoreApiClient;

    private final AbaSkyCblHttpClientFactory abaSkyCblHttpClientFactory;

    private final ReplicationManager replicationManager;

    private final AbaOrderNotificationManager abaOrderNotificationManager;

    private final EventReporter eventReporter;

    private final Context context;

    /**
     * Null before login() and after logout(); while set, it marks a running session for
     * isLoggedIn() and logout().
     */
    private AbaSkyAccountAuthenticator abaSkyAccountAuthenticator;
    //endregion

    //region Construction
    public AbaSkyLoginManager(
            @ForApplication @NonNull Context context,
            @NonNull AbaOrderAccountManager abaOrderAccountManager,
            @NonNull PreferenceManager preferenceManager,
            @NonNull AccountRepository accountRepository,
            @NonNull DocumentStoreApiClient documentStoreApiClient,
            @NonNull AbaSkyCblHttpClientFactory abaSkyCblHttpClientFactory,
            @NonNull ReplicationManager replicationManager,
            @NonNull AbaOrderNotificationManager abaOrderNotificationManager,
            @NonNull EventReporter eventReporter
    ) {
        this.context = context;
        this.abaOrderAccountManager = abaOrderAccountManager;
        this.preferenceManager = preferenceManager;
        this.accountRepository = accountRepository;
        this.documentStoreApiClient = documentStoreApiClient;
        this.replicationManager = replicationManager;
        this.abaSkyCblHttpClientFactory = abaSkyCblHttpClientFactory;
        this.abaOrderNotificationManager = abaOrderNotificationManager;
        this.eventReporter = eventReporter;
    }
    //endregion

    //region Lifecycle

    @Override
    public boolean hasLogin() {
        // Starts true and is cleared only for a missing refresh token, while the URL check must
        // set the other flag explicitly; both must hold. An account with a URL but an empty
        // refresh token returns false.
        boolean hasLogin = true;
        boolean isAbaSkyValid = false;

        AbacusCloudAccount cloudAccount = accountRepository.getActiveAccount();
        if (cloudAccount == null) {
            Log.d(TAG, "No abasky account exist.");
            return false;
        } else {
            // The crash-report user is set whenever an active account exists, even if the checks
            // below then fail.
            Crashlytics.setUserIdentifier(cloudAccount.getUserSubject());
        }

        URL documentStoreUrl = cloudAccount.getDocumentStoreUrl();

        // A URL whose string form is empty counts as invalid, the same as a null URL.
        if (documentStoreUrl != null &&
                StringUtils.isNotEmpty(documentStoreUrl.toString())) {
            isAbaSkyValid = true;
        } else {
            Log.d(TAG, "Document store url is null or empty.");
        }

        // isEmpty treats both null and "" as missing, so the tokens blanked by logout() make this
        // return false afterwards.
        if (StringUtils.isEmpty(cloudAccount.getOauth2RefreshToken())) {
            hasLogin = false;
            Log.d(TAG, "Refresh token is missing.");
        }

        return hasLogin && isAbaSkyValid;
    }

    @Override
    public boolean isLoggedIn() {
        // Needs both stored credentials and a live authenticator, so with valid credentials it
        // stays false until login() has run in this instance.
        return hasLogin() && abaSkyAccountAuthenticator != null;
    }

    @Override
    public void login(boolean reportLoginEvent) {
        Log.d(TAG, "Login");
        // The authenticator is given this manager as one of its collaborators alongside the shared
        // replication and notification objects.
        abaSkyAccountAuthenticator = new AbaSkyAccountAuthenticator(
                context,
                preferenceManager,
                accountRepository,
                documentStoreApiClient,
                this,
                abaSkyCblHttpClientFactory,
                replicationManager,
                abaOrderNotificationManager
        );

        // start authenticator
        abaSkyAccountAuthenticator.start();

        // Start Program sync
        replicationManager.startReplicationManager();

        // When false, analytics and restoring the sync flag are skipped; the authenticator and
        // replication start either way.
        if (reportLoginEvent) {
            // report analytic event.
            eventReporter.reportLogin();

            boolean syncAutomatically = preferenceManager.getSyncAutomatically();

            Account abaSkyAccount = abaOrderAccountManager.getActiveAccount();
            // Copies the saved preference onto the system account, reversing what logout() stored.
            abaOrderAccountManager.setSyncAutomatically(abaSkyAccount, syncAutomatically);
        }
    }

    @Override
    public void logout() {
        Log.d(TAG, "Logout");
        // Without a running authenticator, logout leaves the sync flag, replication and stored
        // tokens untouched and reports nothing.
        if (abaSkyAccountAuthenticator != null) {
            Account abaSkyAccount = abaOrderAccountManager.getActiveAccount();
            if (abaSkyAccount != null) {
                boolean syncAutomatically =
                        abaOrderAccountManager.getSyncAutomatically(abaSkyAccount);
                // The account's flag is saved to preferences before being forced off; in the
                // reverse order the saved value would always be false.
                preferenceManager.setSyncAutomatically(syncAutomatically);
                abaOrderAccountManager.setSyncAutomatically(abaSkyAccount, false);
            }

            // Stop Program sync
            replicationManager.stopReplicationManager();

            // stop authenticator
            abaSkyAccountAuthenticator.stop();
            // Clearing the field makes isLoggedIn() false and turns a second logout() into a
            // no-op.
            abaSkyAccountAuthenticator = null;

            // Clear the stored tokens of the active account.
            AbacusCloudAccount cloudAccount = accountRepository.getActiveAccount();
            if (cloudAccount != null) {
                // Empty strings are stored rather than null; hasLogin() treats either as missing,
                // so the account no longer counts as logged in.
                cloudAccount.setOauth2AccessToken("");
                cloudAccount.setOauth2RefreshToken("");

                accountRepository.updateDocument(cloudAccount);
            }

            // report analytic event.
            eventReporter.reportLogout();
        }
    }

    @Override
    public boolean isLogoutSupported() {
        // Fixed at true for this implementation.
        return true;
    }

//endregion
}
