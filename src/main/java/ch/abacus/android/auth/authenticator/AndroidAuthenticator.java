/*
 * Starts browser-based OAuth 2 authorization-code flows for an Android app, and exchanges codes or
 * refresh tokens for new tokens. A start call builds AuthParams with a random UUID as state,
 * checks the redirect URI, saves an AndroidAuthState under that id in the repository, then opens
 * the authorization URI in a browser and returns the id. The result intent comes back through
 * handleResultIntent, which passes it to AuthFlowActivity for dispatch to the callbacks.
 * completeTokenAuthorizationFlow then trades a received code for tokens using values saved in the
 * state. Settings are copied once in the constructor and shared by the OpenID client and every
 * saved state.
 */
package ch.abacus.android.auth.authenticator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ch.abacus.android.auth.AndroidOAuth;
import ch.abacus.android.auth.authenticator.activity.AuthFlowActivity;
import ch.abacus.android.auth.state.AndroidAuthState;
import ch.abacus.android.auth.state.AndroidAuthStateRepository;
import ch.abacus.android.rest.rest.Settings;
import ch.abacus.auth.oauth2.AuthParams;
import ch.abacus.auth.oauth2.OAuth;
import ch.abacus.auth.oauth2.OAuth2Environment;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.CodeResponse;
import ch.abacus.auth.oauth2.dto.TokenAuthorizationRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;
import ch.abacus.auth.openid.connect1.OpenID1Client;
import ch.abacus.auth.openid.connect1.impl.SpringRestOpenID1Client;

import java.net.URI;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Main class to authorize a user and obtain OAuth tokens.
 *
 * Starting a flow stores a transient state ({@link AndroidAuthState}) in the
 * {@link AndroidAuthStateRepository} and opens the authorization URI in a
 * browser. The result is delivered back via
 * {@link #handleResultIntent(Intent, AndroidAuthenticatorCallbacks)}.
 */
public class AndroidAuthenticator
{
    /**
     * Bit flags for the options argument of the start methods, stored unchanged in
     * AndroidAuthState.options; combine them with |, so OPT_DEFAULT | OPT_FORWARD_ERRORS equals 1.
     */
    public static final int OPT_DEFAULT = 0;
    public static final int OPT_FORWARD_ERRORS = 1 << 0;

    /**
     * The flows that can be started through this class.
     */
    public enum Flow
    {
        /**
         * The chosen value is recorded in the saved state's flow field; both values build
         * identical AuthParams.
         */
        AUTHORIZATION_CODE_FLOW_CODE_ONLY,
        AUTHORIZATION_CODE_FLOW
    }

    /**
     * Process-wide and shared by all instances, read and written only through the synchronized
     * accessors below; null until a receiver is set.
     */
    private static ComponentName statelessErrorReceiver = null;
    private final OpenID1Client oAuthClient;
    private Context context;
    private Settings settings;


    public static synchronized void setStatelessErrorReceiver(ComponentName receiver)
    {
        statelessErrorReceiver = receiver;
    }

    public static synchronized ComponentName getStatelessErrorReceiver()
    {
        return statelessErrorReceiver;
    }

    public AndroidAuthenticator(Context context)
    {
        this(context, null);
    }

    public AndroidAuthenticator(Context context, Settings settings)
    {
        // Rejected up front because the context is later needed to check the callback URI, create
        // the state repository and start the browser.
        if (context == null)
        {
            throw new NullPointerException();
        }

        if (settings == null)
        {
            settings = new Settings();
        }
        else
        {
            // make a safe copy
            settings = settings.clone();
        }

        // Filled only when the caller left it null, in the form "<brand> <model> (Android
        // <release>)".
        if (settings.userAgent == null)
        {
            settings.userAgent = Build.BRAND + " " + Build.MODEL
                    + " (Android " + Build.VERSION.RELEASE + ")";
        }

        this.context = context;
        this.settings = settings;
        // The client gets the same copied Settings object that startFlow stores in each state's
        // clientSettings, so they share one instance.
        this.oAuthClient = new SpringRestOpenID1Client(this.settings);
    }

    /**
     * Handle the result intent that the AuthFlowActivity has returned.
     * <p>
     * You will get one of the {@code AndroidAuthenticatorCallbacks.onXyz()}
     * methods invoked back, depending on how the authentication went or which
     * flow was used.
     */
    public void handleResultIntent(Intent intent,
                                   AndroidAuthenticatorCallbacks callbacks)
    {
        AuthFlowActivity.extractResponse(intent, callbacks);
    }

    /**
     * Throws IllegalArgumentException before anything is saved if the redirect URI is not a valid
     * callback for this context. authParams.state becomes the state id and is also the return
     * value.
     */
    public String startFlow(Flow flow, URI instanceUri, AuthParams authParams,
                            ComponentName resultReceiver, int options,
                            @Nullable Bundle userData) throws OAuthException
    {
        if (!AndroidOAuth.isValidCallbackUri(context, authParams.redirectUri))
        {
            throw new IllegalArgumentException("Invalid callback URI: " +
                    authParams.redirectUri);
        }

        AndroidAuthState state = new AndroidAuthState();
        state.id = authParams.state;
        state.flow = flow;
        state.options = options;
        state.timeCreated = System.currentTimeMillis();
        state.instanceUri = instanceUri;
        state.authParams = authParams;
        state.userData = userData;
        state.resultReceiver = resultReceiver;
        state.clientSettings = this.settings;
        // Resolved once here and stored so completeTokenAuthorizationFlow can reuse it without the
        // instance URI.
        state.environment = oAuthClient.getOAuthEnvironment(instanceUri);

        URI authorizationUri = oAuthClient.createAuthorizationUri(
                state.environment, authParams);

        // The state is persisted before the browser is opened, so it already exists when the
        // redirect returns.
        onSaveAuthState(state);
        onStartActivity(authorizationUri);

        return authParams.state;
    }

    // Authorization Code Flow, Code Only

    public String startAuthorizationCodeFlowForCodeOnly(URI instanceUri,
                                                        URI redirectUri,
                                                        String clientId,
                                                        Set<String> scopes,
                                                        ComponentName
                                                                resultReceiver,
                                                        int options,
                                                        @Nullable Bundle userData) throws OAuthException
    {
        // Builds the same parameters as startAuthorizationCodeFlow; only the Flow value differs.
        // prompt "login" requests a fresh sign-in and display "touch" a touch-oriented page.
        AuthParams authParams = new AuthParams();
        authParams.state = createAuthStateId();
        authParams.clientId = clientId;
        authParams.redirectUri = redirectUri;
        authParams.responseType = "code";
        // Scopes are copied into a sorted TreeSet, detaching them from the caller's set; null
        // stays null and no scope is sent.
        authParams.scope = scopes != null ? new TreeSet<>(scopes) : null;
        authParams.display = "touch";
        authParams.prompt = "login";

        return startFlow(Flow.AUTHORIZATION_CODE_FLOW_CODE_ONLY, instanceUri,
                authParams, resultReceiver, options, userData);
    }

    // Authorization Code Flow, Token Authorization

    public String startAuthorizationCodeFlow(URI instanceUri, URI redirectUri,
                                             String clientId, Set<String> scopes,
                                             ComponentName resultReceiver,
                                             int options,
                                             @Nullable Bundle userData) throws OAuthException
    {
        AuthParams authParams = new AuthParams();
        authParams.state = createAuthStateId();
        authParams.clientId = clientId;
        authParams.redirectUri = redirectUri;
        authParams.responseType = "code";
        authParams.scope = scopes != null ? new TreeSet<>(scopes) : null;
        authParams.display = "touch";
        authParams.prompt = "login";

        return startFlow(Flow.AUTHORIZATION_CODE_FLOW, instanceUri, authParams,
                resultReceiver, options, userData);
    }

    /**
     * Takes the environment, client id and redirect URI from the saved state; under OAuth 2 the
     * redirect URI in the token request has to match the one used in the authorization request.
     */
    public TokenResponse completeTokenAuthorizationFlow(AndroidAuthState
                                                                authState,
                                                        CodeResponse codeResponse)
            throws OAuthException
    {
        return getTokensForCode(authState.environment, authState.authParams
                        .clientId,
                authState.authParams.redirectUri, codeResponse.code);
    }

    /**
     * Manually refresh a token on the current thread.
     *
     * @throws OAuthException if the refresh fails
     */
    public TokenRefreshResponse refreshToken(URI instanceUri, String clientId,
                                             Set<String> scopes,
                                             String refreshToken) throws
            OAuthException
    {
        // Needs no saved state: the environment is resolved again from instanceUri on each call
        // and the request runs on the calling thread.
        TokenRefreshRequest refreshRequest = new TokenRefreshRequest();
        refreshRequest.clientId = clientId;
        refreshRequest.grantType = OAuth.GRANT_TYPE_REFRESH_TOKEN;
        refreshRequest.refreshToken = refreshToken;
        refreshRequest.scope = scopes != null ? new TreeSet<>(scopes) :
                null;

        OAuth2Environment env =
                oAuthClient.getOAuthEnvironment(instanceUri);
        TokenRefreshResponse response = oAuthClient.refreshToken(env, refreshRequest);

        return response;
    }

    private TokenResponse getTokensForCode(OAuth2Environment env,
                                           String clientId,
                                           URI redirectUri,
                                           String code) throws
            OAuthException
    {
        TokenAuthorizationRequest tokenRequest =
                new TokenAuthorizationRequest();
        tokenRequest.clientId = clientId;
        tokenRequest.redirectUri = redirectUri;
        tokenRequest.grantType = OAuth.GRANT_TYPE_AUTHORIZATION_CODE;
        tokenRequest.code = code;

        return oAuthClient.getToken(env, tokenRequest);
    }

    /**
     * Creates a fresh repository for each save; fails if the context has already been cleared by
     * destroy.
     */
    private void onSaveAuthState(AndroidAuthState state)
    {
        AndroidAuthStateRepository stateRepo =
                new AndroidAuthStateRepository(this.context);
        stateRepo.addAuthState(state);
    }

    /**
     * A random UUID serves both as the OAuth state parameter and as the key of the saved
     * AndroidAuthState.
     */
    private static String createAuthStateId()
    {
        return UUID.randomUUID().toString();
    }

    /**
     * Only drops the context reference; a later onStartActivity throws IllegalStateException.
     */
    public void destroy()
    {
        this.context = null;
    }

    /**
     * Protected so subclasses can change how the authorization URI is opened.
     */
    protected void onStartActivity(URI authorizationUri)
    {
        if (context == null)
        {
            throw new IllegalStateException("call to method of destroyed " +
                    "instance");
        }

        // java.net.URI is converted to android.net.Uri through its string form.
        Intent intent = AndroidOAuth.createBrowserIntent(context,
                Uri.parse(authorizationUri.toString()), false);

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application or service context.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
