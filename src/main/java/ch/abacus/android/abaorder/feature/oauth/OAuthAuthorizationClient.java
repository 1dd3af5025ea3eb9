/*
 * Runs an OAuth token refresh on a background thread and reports the outcome through a callback.
 * refreshToken first stops any earlier refresh, then starts a thread that creates an
 * AndroidAuthenticator from the stored context, requests new tokens, and passes either the
 * response or the error info to the listener. The thread reference is the only shared state, and
 * stopRefreshToken interrupts and clears it. Listener methods run on that background thread, so
 * callers that update UI must switch threads themselves.
 */
package ch.abacus.android.abaorder.feature.oauth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.auth.authenticator.AndroidAuthenticator;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;

import com.crashlytics.android.Crashlytics;

import java.net.URI;
import java.util.Set;

/**
 * OAuthAuthorizationClient used to refresh OAuth tokens.
 */
public class OAuthAuthorizationClient {

    private static final String TAG = OAuthAuthorizationClient.class.getName();

    private final Context context;

    /**
     * Holds the thread of the latest request; it is null before the first request and after
     * stopRefreshToken.
     */
    private Thread refreshTokenThread;

    /**
     * Creates a new OAuthAuthorizationClient.
     *
     * @param context to interact with android
     */
    public OAuthAuthorizationClient(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Stops the token refresh.
     */
    public void stopRefreshToken() {
        if (refreshTokenThread != null) {
            // Interrupting only sets the thread's flag, and the run body never checks it, so
            // whether a refresh in progress stops depends on how the authenticator call reacts.
            refreshTokenThread.interrupt();
            refreshTokenThread = null;
        }
    }

    /**
     * Refresh the token.
     *
     * @param installationUri     URL to authorization server
     * @param clientId     client identifier with ID token support for OpenID, provided by {@code installationUri}
     * @param scopes       scopes to request
     * @param refreshToken refresh token to use
     */
    public void refreshToken(
            @NonNull final URI installationUri,
            @NonNull final String clientId,
            @NonNull final Set<String> scopes,
            @NonNull final String refreshToken,
            @NonNull final OnTokenRefreshedListener onTokenRefreshedListener) {

        // Only one refresh is tracked at a time, and the previous one is interrupted before the
        // new thread replaces the reference.
        stopRefreshToken();

        refreshTokenThread = new Thread() {
            @Override
            public void run() {
                super.run();

                // If the context is null the thread returns early, and neither listener method is
                // called.
                if (context == null) {
                    Log.w(TAG, OAuthAuthorizationClient.this.getClass().getSimpleName() + " destroyed, skipping auth retry");
                    return;
                }

                AndroidAuthenticator authenticator = new AndroidAuthenticator(context);

                try {
                    Log.d(TAG, "Refresh access token.");
                    TokenRefreshResponse tokenRefreshResponse = authenticator.refreshToken(installationUri, clientId, scopes, refreshToken);
                    Log.d(TAG, "Token refreshed.");
                    onTokenRefreshedListener.onTokenRefreshed(tokenRefreshResponse);
                } catch (OAuthException exception) {
                    Crashlytics.logException(exception);
                    Log.e(TAG, "Call refreshToken failed.", exception);
                    onTokenRefreshedListener.onFailed(exception.getErrorInfo());
                }
            }
        };

        refreshTokenThread.start();
    }

    public interface OnTokenRefreshedListener {
        void onTokenRefreshed(TokenRefreshResponse tokenRefreshResponse);

        void onFailed(ErrorInfo errorInfo);
    }
}
