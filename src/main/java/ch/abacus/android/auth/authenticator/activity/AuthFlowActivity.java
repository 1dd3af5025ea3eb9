package ch.abacus.android.auth.authenticator.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import ch.abacus.android.auth.AndroidOAuth;
import ch.abacus.android.auth.authenticator.AndroidAuthenticator;
import ch.abacus.android.auth.authenticator.AndroidAuthenticatorCallbacks;
import ch.abacus.android.auth.state.AndroidAuthState;
import ch.abacus.android.auth.state.AndroidAuthStateRepository;
import ch.abacus.auth.AuthErrorType;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.URIUtils;
import ch.abacus.auth.oauth2.OAuth;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.CodeResponse;
import ch.abacus.auth.oauth2.dto.ErrorResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;

import com.google.gson.Gson;

import java.net.URI;

/**
 * Receives the browser's redirect to the callback URI ({@code ?code&state}, or {@code error},
 * {@code error_description}, {@code error_uri}) through its VIEW intent filter, takes the saved
 * auth state of that {@code state} and hands the result to the state's result receiver, where
 * {@link #extractResponse(Intent, AndroidAuthenticatorCallbacks)} reads it. For
 * {@link AndroidAuthenticator.Flow#AUTHORIZATION_CODE_FLOW} it first trades the code for tokens.
 * Errors go to the receiver only with {@link AndroidAuthenticator#OPT_FORWARD_ERRORS}, else they
 * are shown here; errors without a known state go to the stateless error receiver, if one is set.
 */
public class AuthFlowActivity extends Activity {

    private static final String TAG = AuthFlowActivity.class.getName();
    /**
     * The keys are prefixed with this class's name so they do not clash with other extras on the
     * receiver's intent.
     */
    private static final String EXTRA_AUTH_STATE = TAG + ":authState";
    private static final String EXTRA_CODE_RESPONSE = TAG + ":codeResponse";
    private static final String EXTRA_TOKEN_RESPONSE = TAG + ":tokenResponse";
    private static final String EXTRA_ERROR_INFO = TAG + ":errorInfo";
    /** Reads ErrorInfo's OAuth.Error back as well. */
    private static final Gson GSON = AndroidOAuth.createGson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        // With no data, the URI, state id and state all stay null, and the start is reported as
        // INVALID_AUTH_STATE.
        final URI resultUri = data != null ? URI.create(data.toString()) : null;
        String stateId = resultUri != null ? URIUtils.getQueryParam(resultUri, "state") : null;
        // The result is tied to its request only through the state parameter. Without a match it
        // cannot be delivered to a request's receiver.
        final AndroidAuthState state = stateId != null ? new AndroidAuthStateRepository(this).removeAuthState(stateId) : null;

        // With no state, the error goes to the stateless error receiver if one is set, else it is
        // shown as a toast.
        if (state == null) {
            deliverError(null, new ErrorInfo(AuthErrorType.INVALID_AUTH_STATE, null, null));
            return;
        }
        // An error parameter takes precedence over a code in the same redirect.
        ErrorResponse errorResponse = OAuth.callbackResultUriToErrorResponse(resultUri);
        final CodeResponse codeResponse = new CodeResponse();
        codeResponse.code = URIUtils.getQueryParam(resultUri, "code");
        if (errorResponse != null) {
            deliverError(state, ErrorInfo.forAuthorizationCodeGrantError(errorResponse));
        } else if (codeResponse.code == null) {
            // A redirect with neither an error nor a code is reported as INVALID_RESPONSE.
            deliverError(state, new ErrorInfo(AuthErrorType.INVALID_RESPONSE, null, null));
        } else if (state.flow == AndroidAuthenticator.Flow.AUTHORIZATION_CODE_FLOW) {
            // The token request is network I/O, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The exchange runs on this worker thread. Only the delivery goes back to
                        // the UI thread.
                        final TokenResponse tokens = new AndroidAuthenticator(AuthFlowActivity.this, state.clientSettings)
                                .completeTokenAuthorizationFlow(state, codeResponse);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deliver(state, EXTRA_TOKEN_RESPONSE, GSON.toJson(tokens));
                            }
                        });
                    } catch (OAuthException e) {
                        // deliverError posts its work to the UI thread itself, so it can be called
                        // from this worker thread.
                        deliverError(state, e.getErrorInfo());
                    } catch (RuntimeException e) {
                        // Any other runtime failure of the exchange is reported as
                        // INVALID_RESPONSE instead of ending the thread with an exception.
                        deliverError(state, new ErrorInfo(AuthErrorType.INVALID_RESPONSE, null, null));
                    }
                }
            }).start();
        } else {
            // Flows other than the authorization code flow receive the code itself, as JSON.
            deliver(state, EXTRA_CODE_RESPONSE, GSON.toJson(codeResponse));
        }
    }

    private void deliverError(final AndroidAuthState state, ErrorInfo errorInfo) {
        // With a state, the state's options decide. Without one, errors are forwarded only if a
        // stateless error receiver is set.
        boolean forward = state != null
                ? (state.options & AndroidAuthenticator.OPT_FORWARD_ERRORS) != 0
                : AndroidAuthenticator.getStatelessErrorReceiver() != null;
        // Exactly one of json and message is non-null, and both are built on the calling thread
        // before the post.
        final String json = forward ? GSON.toJson(errorInfo) : null;
        final CharSequence message = forward ? null : AndroidOAuth.createShortErrorMessage(this, errorInfo);
        // This may run on the token worker thread, and the activity start, the toast and finish
        // need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    deliver(state, EXTRA_ERROR_INFO, json);
                } else {
                    // The application context is used because the toast stays up after this
                    // activity finishes.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    private void deliver(AndroidAuthState state, String key, String json) {
        // state is null only for errors without a state, and those go to the stateless error
        // receiver.
        ComponentName receiver = state != null ? state.resultReceiver : AndroidAuthenticator.getStatelessErrorReceiver();
        // CLEAR_TOP with SINGLE_TOP hands the result to an existing receiver instance at the top
        // of its task instead of a new one. The state travels along so the receiver knows which
        // request the result answers.
        Intent result = new Intent().setComponent(receiver)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_AUTH_STATE, (Parcelable) state)
                .putExtra(key, json);
        startActivity(result);
        // This activity only relays and finishes once the result is passed on.
        finish();
    }

    /**
     * Invokes the callback matching the result that this activity put into the intent; an intent
     * without a result (e.g. the screen's normal start) invokes none.
     */
    public static void extractResponse(Intent intent, AndroidAuthenticatorCallbacks callbacks) {
        // A null intent invokes no callback.
        if (intent == null) {
            return;
        }
        // Null for errors that had no state.
        AndroidAuthState state = intent.getParcelableExtra(EXTRA_AUTH_STATE);
        // deliver puts exactly one result extra, so at most one of these branches applies to
        // intents from this activity.
        if (intent.hasExtra(EXTRA_CODE_RESPONSE)) {
            callbacks.onCodeReceived(state, GSON.fromJson(
                    intent.getStringExtra(EXTRA_CODE_RESPONSE), CodeResponse.class));
        } else if (intent.hasExtra(EXTRA_TOKEN_RESPONSE)) {
            callbacks.onTokenReceived(state, GSON.fromJson(
                    intent.getStringExtra(EXTRA_TOKEN_RESPONSE), TokenResponse.class));
        } else if (intent.hasExtra(EXTRA_ERROR_INFO)) {
            callbacks.onError(state, GSON.fromJson(
                    intent.getStringExtra(EXTRA_ERROR_INFO), ErrorInfo.class));
        }
    }
}
