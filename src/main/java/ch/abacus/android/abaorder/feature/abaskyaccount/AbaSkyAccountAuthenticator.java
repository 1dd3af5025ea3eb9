/*
 * Keeps the active account's OAuth access token valid for the client factory. After start gives
 * the factory the stored token and this listener, an unauthorized callback starts a refresh. A
 * successful refresh stores the tokens, fetches the document store URL, notifies replication and
 * schedules the next refresh at 80% of the token's lifetime. Retryable failures reschedule the
 * refresh with exponential back-off, and other failures log the user out. A lock-guarded flag
 * stops a second cycle from starting while one runs.
 */
package ch.abacus.android.abaorder.feature.abaskyaccount;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.oauth.OAuthAuthorizationClient;
import ch.abacus.android.abaorder.feature.oauth.Token;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.network.BackOff;
import ch.abacus.android.abaorder.util.network.SimpleExponentialBackOff;
import ch.abacus.android.abaorder.util.okhttp.interceptor.UnauthorizedInterceptor;
import ch.abacus.android.cloud.ClientId;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;
import ch.abacus.android.cloud.database.model.SetupResult;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;

import com.crashlytics.android.Crashlytics;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AbaSkyAccountAuthenticator
        implements UnauthorizedInterceptor.OnUnauthorizedListener,
                   OAuthAuthorizationClient.OnTokenRefreshedListener {

    private static final String TAG = AbaSkyAccountAuthenticator.class.getName();

    private final Context context;
    private final PreferenceManager preferenceManager;
    private final AccountRepository accountRepository;
    private final OAuthAuthorizationClient oAuthAuthorizationClient;
    private final LoginManager loginManager;
    private final AbaOrderNotificationManager abaOrderNotificationManager;

    /**
     * Delay between failed refresh attempts. It starts at 500 ms, never exceeds 180 s, and is
     * reset when a cycle starts or succeeds.
     */
    private final BackOff unauthorizedBackOff;

    private final AbaSkyCblHttpClientFactory abaSkyCblHttpClientFactory;
    private final ReplicationManager replicationManager;
    private final DocumentStoreApiClient documentStoreApiClient;

    /**
     * Guards only reauthorizationNeeded.
     */
    private final Lock reauthorizationLock = new ReentrantLock();
    /**
     * Time of the last onUnauthorized call that was not throttled; it is null until the first such
     * call.
     */
    private Date lastAuthorized = null;

    /**
     * User subject of the account whose refresh token was last sent, so a response can be matched
     * against the account that is active when it arrives.
     */
    private String refreshTokenRequestUserSubject;
    /**
     * Bound to the looper of the constructing thread, so scheduled refreshes and back-off retries
     * run on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable refreshTokenRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Refresh token runnable.");
            refreshToken();
        }
    };
    /**
     * True from the moment authorize starts a cycle until the document store call succeeds or stop
     * runs; while it is true, unauthorized callbacks start no new refresh.
     */
    private boolean reauthorizationNeeded;

    public AbaSkyAccountAuthenticator(@ForApplication @NonNull Context context,
                                      @NonNull PreferenceManager preferenceManager,
                                      @NonNull AccountRepository accountRepository,
                                      @NonNull DocumentStoreApiClient documentStoreApiClient,
                                      @NonNull LoginManager loginManager,
                                      @NonNull AbaSkyCblHttpClientFactory abaSkyCblHttpClientFactory,
                                      @NonNull ReplicationManager replicationManager,
                                      @NonNull AbaOrderNotificationManager abaOrderNotificationManager) {
        this.context = context;
        this.unauthorizedBackOff = new SimpleExponentialBackOff.Builder()
                .setInitialIntervalMillis(500)
                .setMaxIntervalMillis(180 * 1000)
                .build();
        this.preferenceManager = preferenceManager;
        this.accountRepository = accountRepository;
        this.oAuthAuthorizationClient = new OAuthAuthorizationClient(context);
        this.documentStoreApiClient = documentStoreApiClient;
        this.loginManager = loginManager;
        this.abaSkyCblHttpClientFactory = abaSkyCblHttpClientFactory;
        this.replicationManager = replicationManager;
        this.abaOrderNotificationManager = abaOrderNotificationManager;
        this.reauthorizationNeeded = false;
    }

    /**
     * Must run before any refresh can happen. It installs the stored access token on the factory
     * and registers this object for unauthorized callbacks.
     */
    public void start() {
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        abaSkyCblHttpClientFactory.setAccessToken(account.getOauth2AccessToken());
        abaSkyCblHttpClientFactory.setOnUnauthorizedListener(this);
    }

    /**
     * The listener is detached first so no new callback arrives. The flag is then cleared so a
     * later start can begin a fresh cycle. Finally the pending refresh and the running request are
     * cancelled and the factory drops its token.
     */
    public void stop() {
        abaSkyCblHttpClientFactory.setOnUnauthorizedListener(null);
        reauthorizationLock.lock();
        reauthorizationNeeded = false;
        reauthorizationLock.unlock();
        handler.removeCallbacks(refreshTokenRunnable);
        oAuthAuthorizationClient.stopRefreshToken();
        abaSkyCblHttpClientFactory.setAccessToken(null);
    }

    @Override
    public void onUnauthorized() {
        // Allows one attempt per 20 seconds: if the last accepted call was at 100 s, a call at 115
        // s returns here and one at 121 s goes on.
        if (lastAuthorized != null && lastAuthorized.getTime() > System.currentTimeMillis() - 20 * 1000) {
            Log.d(TAG, "The last onUnauthorized call was in the last 20 seconds. Let's skip this onUnauthorized call.");
            return;
        }
        // The stamp is set before authorize. So a call that authorize ignores, because a cycle is
        // already running, still restarts the 20-second window.
        lastAuthorized = new Date();
        authorize();
    }

    @Override
    public void onTokenRefreshed(final TokenRefreshResponse response) {
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // The active account changed after the request was sent. The response is dropped, and a
        // back-off retry refreshes again using the token of the account that is now active.
        if (!account.getUserSubject().equals(refreshTokenRequestUserSubject)) {
            Log.d(TAG, "Received a token response from another account");
            setupExponentialBackOffReauthorize();
            return;
        }
        Log.d(TAG, "Update access token.");
        // The new access token reaches both the stored account and the factory before the document
        // store is called.
        account.setOauth2AccessToken(response.accessToken);
        abaSkyCblHttpClientFactory.setAccessToken(response.accessToken);
        // A response without a refresh token keeps the previous one for the next refresh.
        if (response.refreshToken != null) {
            account.setOauth2RefreshToken(response.refreshToken);
        }
        accountRepository.updateDocument(account);

        Log.d(TAG, "Call Document store");
        // Only success here ends the reauthorization cycle; every error branch retries with
        // back-off and leaves reauthorizationNeeded set.
        documentStoreApiClient.call(account, "AbaService", ClientId.fromValue("abaservice"), new DocumentStoreApiClient.ApiCallback() {
            @Override
            public void successful(@NonNull final SetupResult result) {
                Log.d(TAG, "Document store successful");
                account.setDocumentStoreUrl(result.getUrl());
                accountRepository.updateDocument(account);

                // The next refresh is scheduled from the new token, and the back-off restarts at
                // its initial interval. Clearing the flag lets the next unauthorized callback
                // start a new cycle.
                replicationManager.authorizationFinished();
                setupNextRefreshToken(response.accessToken);
                unauthorizedBackOff.reset();
                reauthorizationLock.lock();
                reauthorizationNeeded = false;
                reauthorizationLock.unlock();
            }

            @Override
            public void emptyUrl() {
                setupExponentialBackOffReauthorize();
            }

            @Override
            public void unknownError() {
                setupExponentialBackOffReauthorize();
            }

            @Override
            public void serverError(final int statusCode) {
                setupExponentialBackOffReauthorize();
            }
        });
    }

    @Override
    public void onFailed(final ErrorInfo errorInfo) {
        if (errorInfo.isFatal()) {
            Crashlytics.logException(new OAuthException(errorInfo));
            Log.e(TAG, errorInfo.getRawMessage());
        } else {
            Log.i(TAG, errorInfo.getRawMessage());
        }

        // Retryable errors keep the cycle going through back-off. Otherwise the user is logged out
        // and shown a login-failed notification.
        if (errorInfo.shouldRetryAutomatically()) {
            setupExponentialBackOffReauthorize();
        } else {
            Crashlytics.logException(new Exception("New Login required: " + errorInfo.getRawMessage()));
            newLoginRequired();
        }
    }

    private void newLoginRequired() {
        loginManager.logout();
        abaOrderNotificationManager.showLoginFailed();
    }

    /**
     * Schedules refreshTokenRunnable from the token's own issued-at and expiration claims. If the
     * token cannot be parsed or lacks either claim, nothing is scheduled and refresh waits for the
     * next unauthorized callback.
     */
    private void setupNextRefreshToken(@NonNull String accessToken) {
        final Claims tokenClaims;
        try {
            tokenClaims = Token.parseTokenUnsigned(accessToken);
        } catch (JwtException e) {
            Log.e(TAG, "Received an invalid access token", e);
            Crashlytics.logException(e);
            return;
        }
        final Date expiration = tokenClaims.getExpiration();
        final Date issuedAt = tokenClaims.getIssuedAt();
        if (expiration == null || issuedAt == null) {
            Log.d(TAG, "Did not setup next refresh token. Expiration is " + expiration + " Issued at is " + issuedAt);
            return;
        }
        final long diff = expiration.getTime() - issuedAt.getTime(); // milliseconds
        // A lifetime under 20 seconds is only reported; the refresh is still scheduled at 80%.
        if (diff < 20 * 1000) {
            Log.d(TAG, "Access token expiration is maybe to short");
            Crashlytics.logException(new Exception("Access token expiration is maybe to short"));
        }

        // refresh in 80% of diff time
        final long refreshIn = diff * 80 / 100;
        Log.d(TAG, "Expiration: " + tokenClaims.getExpiration() + " Next time to refresh token in " + refreshIn + " ms.");
        // Example: a token issued at 0 and expiring at 3,600,000 ms gives a refreshIn of 2,880,000
        // ms, or 48 minutes. Multiplying before dividing avoids losing integer precision.
        handler.postDelayed(refreshTokenRunnable, refreshIn);
    }

    /**
     * Starts a cycle only if none is running. The lock is released before the refresh request so
     * the network call does not hold it, and the back-off restarts for the new cycle.
     */
    private void authorize() {
        reauthorizationLock.lock();
        if (!reauthorizationNeeded) {
            Log.d(TAG, "Account is unauthorized - reauthorize");
            reauthorizationNeeded = true;
            reauthorizationLock.unlock();
            unauthorizedBackOff.reset();
            refreshToken();
        } else {
            reauthorizationLock.unlock();
        }
    }

    /**
     * Cancels any pending timed refresh so it does not fire on top of this one, and records the
     * account's subject. It then asks the OAuth client to exchange the stored refresh token; the
     * result arrives in onTokenRefreshed or onFailed.
     */
    private void refreshToken() {
        Log.d(TAG, "Refresh token");
        handler.removeCallbacks(refreshTokenRunnable);
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        refreshTokenRequestUserSubject = account.getUserSubject();
        oAuthAuthorizationClient.refreshToken(
                URI.create(preferenceManager.getAbaSkyEnvironment().getAbaSkyAuthUrl()),
                "abaservice",
                Collections.singleton(context.getString(R.string.connect_to_abasky_scopes)),
                account.getOauth2RefreshToken(),
                this);
    }

    /**
     * Each call takes the next back-off delay, so repeated failures wait longer, up to 180 s,
     * until a reset.
     */
    private void setupExponentialBackOffReauthorize() {
        Log.d(TAG, "Setup account unauthorized replication back-off.");
        handler.postDelayed(refreshTokenRunnable, unauthorizedBackOff.nextBackOffMillis());
    }
}
