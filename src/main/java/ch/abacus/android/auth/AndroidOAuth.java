/*
 * Helpers for the OAuth flow on Android. It checks callback URIs against a list read once from the
 * AuthFlowActivity manifest meta-data. It maps an ErrorInfo to localized title and message text
 * through a key table and an error-type switch. It also builds browser, web-view and callback
 * intents, and a Gson instance that knows the auth-state types. The first isValidCallbackUri call
 * fills the two static fields, and later calls reuse them for the rest of the process.
 */
package ch.abacus.android.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import ch.abacus.android.auth.authenticator.activity.AuthFlowActivity;
import ch.abacus.android.auth.authenticator.activity.AuthenticationWebViewActivity;
import ch.abacus.android.auth.state.AndroidAuthStateRepository;
import ch.abacus.android.lib.log.LogMessage;
import ch.abacus.android.lib.manager.notification.Message;
import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.rest.rest.RestClient;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.OAuth;
import ch.abacus.auth.oauth2.OAuthException;

import com.google.common.collect.ImmutableBiMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidOAuth {

    /**
     * Name of the meta-data entry on AuthFlowActivity whose value lists the accepted callback
     * URIs.
     */
    public static final String ACTIVITY_META_DATA_URI_SCHEMES = "callback_uris";

    /**
     * Stays null until init succeeds, which is also how init tells it has already run.
     */
    private static Set<Uri> knownCallbackUris;
    /**
     * True when the configured list contains "*" or when the meta-data entry is missing.
     */
    private static boolean allowAllCallbackUris;

    /**
     * Initializes the default callback uri filter. Is called automatically.
     */
    private static void init(Context context) {
        // After the first successful run the stored configuration is reused, so manifest changes
        // are only seen by a new process.
        if (knownCallbackUris != null) {
            return;
        }

        try {
            Set<String> knownUris = new LinkedHashSet<>();

            // GET_META_DATA is needed so that activityInfo.metaData gets filled. If the activity
            // is not declared, the thrown exception is wrapped as a configuration error below.
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(
                    new ComponentName(context, AuthFlowActivity.class),
                    PackageManager.GET_META_DATA);


            final Object value;
            if (activityInfo.metaData != null) {
                value = activityInfo.metaData.get(ACTIVITY_META_DATA_URI_SCHEMES);
            } else {
                value = null;
            }

            // With no entry at all, the list falls back to the wildcard, so any URI that passes
            // validateCallbackUri is accepted.
            if (value == null) {
                // fallback -> allow everything
                knownUris.add("*");
            } else if (value instanceof Integer) {
                // An Integer value is a resource id, as given by android:resource, and it is read
                // as a string array.
                String[] values = context.getResources().getStringArray((Integer) value);
                for (String s : values) {
                    knownUris.add(s);
                }
            } else if (value instanceof String) {
                String[] values = ((String) value).split("[ |\t\r\n]+");
                for (String s : values) {
                    if (!s.isEmpty()) {
                        knownUris.add(s);
                    }
                }
            } else {
                // Meta-data of any other type, such as a boolean or a float, is rejected.
                throw new IllegalStateException("Invalid app meta-data entry " + ACTIVITY_META_DATA_URI_SCHEMES +
                        ": type " + value.getClass() + " not supported");
            }

            // The results are collected in locals and assigned together at the end, so a failing
            // entry leaves both statics unset and the next call runs init again.
            Set<Uri> callbackUris = new HashSet<>();
            boolean allowAll = false;

            for (String knownUri : knownUris) {
                // The wildcard only sets the flag and is never parsed as a Uri. Other entries are
                // still validated and stored next to it.
                if ("*".equals(knownUri)) {
                    allowAll = true;
                    continue;
                }

                Uri uri = Uri.parse(knownUri);
                // Each listed URI must pass the scheme and resolution checks. Their exceptions end
                // up wrapped by the catch below.
                validateCallbackUri(context, uri);
                callbackUris.add(uri);
            }

            knownCallbackUris = callbackUris;
            allowAllCallbackUris = allowAll;
        } catch (Exception e) {
            // Any failure, including the SecurityException for a forbidden scheme, reaches the
            // caller as an IllegalStateException.
            throw new IllegalStateException("Configuration error", e);
        }
    }

    /**
     * Rejects a scheme found in OAuth.DISALLOWED_CALLBACK_URI_SCHEMES with a SecurityException. It
     * then requires AuthFlowActivity to be among the activities the package manager returns for a
     * VIEW intent carrying the URI, and otherwise throws IllegalStateException.
     */
    private static void validateCallbackUri(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (OAuth.DISALLOWED_CALLBACK_URI_SCHEMES.contains(scheme)) {
            throw new SecurityException("Invalid URI scheme: " + uri.getScheme());
        }

        Intent testIntent = new Intent(Intent.ACTION_VIEW, uri, context, AuthFlowActivity.class);
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(testIntent,
                PackageManager.GET_RESOLVED_FILTER | PackageManager.GET_META_DATA);
        boolean found = false;

        // Results are matched by class name, so another activity in the list does not count.
        for (ResolveInfo resolveInfo : activities) {
            if (AuthFlowActivity.class.getName().equals(resolveInfo.activityInfo.name)) {
                found = true;
                break;
            }
        }

        if (!found) {
            throw new IllegalStateException("View intent required for callbacks with \""
                    + uri + "\"does not resolve to " + AuthFlowActivity.class.getName());
        }
    }

    /**
     * Checks whether the given URI may be used as a callback URI.
     * <p>
     * The accepted callback URIs are configured using the manifest setting
     * &lt;meta-data android:name="callback_uris" android:value="..." /&gt; on the {@link AuthFlowActivity}.
     * The value "*" (also used when the entry is missing) accepts any URI whose view intent resolves to
     * the {@link AuthFlowActivity}.
     * </p>
     *
     * @param context The application context to read the configuration from
     * @param uri     The URI to verify
     * @return {@code true} when the URI may be used as callback, {@code false} otherwise
     */
    public static boolean isValidCallbackUri(Context context, Uri uri) {
        // Cheap after the first call, because init returns right away once the statics are set.
        init(context);
        // In wildcard mode a listed URI is accepted directly. Any other URI must pass
        // validateCallbackUri, which throws instead of returning false, so this branch never
        // yields false.
        if (allowAllCallbackUris) {
            if (!knownCallbackUris.contains(uri)) {
                validateCallbackUri(context, uri);
            }
            return true;
        }

        for (Uri knownCallbackUri : knownCallbackUris) {
            if (Objects.nullSafeEquals(knownCallbackUri.getScheme(), uri.getScheme()) &&
                    Objects.nullSafeEquals(knownCallbackUri.getHost(), uri.getHost()) &&
                    Objects.nullSafeEquals(uri.getPathSegments(), knownCallbackUri.getPathSegments())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether the given URI may be used as a callback URI.
     *
     * @param context The application context to read the configuration from
     * @param uri     The URI to verify
     * @return {@code true} when the URI may be used as callback, {@code false} otherwise
     * @see #isValidCallbackUri(Context, Uri)
     */
    public static boolean isValidCallbackUri(Context context, URI uri) {
        // The ASCII form percent-encodes any non-ASCII characters before Android parses the
        // string.
        return isValidCallbackUri(context, Uri.parse(uri.toASCIIString()));
    }

    /**
     * The body is null when the ErrorInfo has neither a message resource nor an OAuth error.
     */
    public static Message createErrorMessage(Context context, ErrorInfo errorInfo) {
        Message message = new Message();
        message.level = LogMessage.Level.ERROR;
        message.title = createTitleText(context, errorInfo);
        message.message = createMessageBody(context, errorInfo);
        return message;
    }

    /**
     * Same as the ErrorInfo variant, with the exception also attached so it can be logged or
     * shown.
     */
    public static Message createErrorMessage(Context context, OAuthException exception) {
        Message message = createErrorMessage(context, exception.getErrorInfo());
        message.throwable = exception;
        return message;
    }

    public static CharSequence createShortErrorMessage(Context context, ErrorInfo errorInfo) {
        return createTitleText(context, errorInfo);
    }

    /**
     * Tries four sources in turn: the resource from getTitleResource, the OAuth error key, the
     * error-type enum name, and a generic unknown-error string. An error whose key is missing from
     * ERROR_RESOURCES and whose type is null ends up showing the raw key.
     */
    private static CharSequence createTitleText(Context context, ErrorInfo errorInfo) {
        CharSequence text = null;
        int resource = getTitleResource(errorInfo);
        if (resource != 0) {
            text = context.getText(resource);
        }
        if (text != null) {
            return text;
        }

        if (errorInfo.getOAuthError() != null) {
            text = errorInfo.getOAuthError().getKey();
        }
        if (text != null) {
            return text;
        }

        if (errorInfo.getErrorType() != null) {
            text = errorInfo.getErrorType().name();
        }
        if (text != null) {
            return text;
        }

        return context.getText(R.string.error_title_oauth_unknown_error);
    }

    /**
     * Every ERROR_RESOURCES entry has 0 in its message slot, so the resource is always 0 here. An
     * OAuth error therefore falls back to the raw server message, and any other error gets no
     * body.
     */
    private static CharSequence createMessageBody(Context context, ErrorInfo errorInfo) {
        int resource = getMessageResource(errorInfo);
        if (resource != 0) {
            return context.getText(resource);
        } else if (errorInfo.getOAuthError() != null) {
            return errorInfo.getRawMessage();
        } else {
            return null;
        }
    }

    /**
     * A key found in ERROR_RESOURCES takes priority over the error type, so an OAuth error with a
     * known key never reaches the switch. A return of 0 means no title resource, either because
     * the type is null or because a constant has no case.
     */
    public static int getTitleResource(ErrorInfo errorInfo) {
        int resource = 0;
        if (errorInfo.getOAuthError() != null) {
            int[] resourceIds = ERROR_RESOURCES.get(errorInfo.getOAuthError().getKey());
            if (resourceIds != null && resourceIds.length >= 1) {
                return resourceIds[0];
            }
        }

        if (errorInfo.getErrorType() != null) {
            switch (errorInfo.getErrorType()) {
                case IO_ERROR:
                    resource = R.string.error_io_operation_failed;
                    break;

                case IO_TIMEOUT:
                    resource = R.string.error_network_io_timeout;
                    break;

                case TLS_ERROR:
                    resource = R.string.error_ssl_unknown_error;
                    break;

                case OPERATION_ABORTED:
                    resource = R.string.error_operation_canceled;
                    break;

                case OAUTH_AUTHORIZATION_ERROR:
                    resource = R.string.error_title_authorization_error;
                    break;

                case OAUTH_TOKEN_ERROR:
                    resource = R.string.error_title_token_error;
                    break;

                case NOT_SUPPORTED:
                    resource = R.string.error_title_oauth_wrong_uri_unsupported_or_incompatible;
                    break;

                case CLIENT_SIDE_ERROR:
                    resource = R.string.error_title_client_side_error;
                    break;

                case SERVER_SIDE_ERROR:
                    resource = R.string.error_title_server_side_error;
                    break;

                case MISSING_CREDENTIALS:
                    resource = R.string.error_title_credentials_missing;
                    break;

                case CLIENT_UNAUTHORIZED:
                    resource = R.string.error_title_client_unauthorized;
                    break;

                case INVALID_RESPONSE:
                    resource = R.string.error_title_oauth_invalid_response;
                    break;

                case INVALID_AUTH_STATE:
                    resource = R.string.error_title_invalid_auth_state;
                    break;

                case EXPIRED_AUTH_STATE:
                    resource = R.string.error_title_expired_auth_state;
                    break;

                // Invalid parameters use the same title as a general client-side error.
                case INVALID_PARAMETERS:
                    resource = R.string.error_title_client_side_error;
                    break;

                case INTERNAL_ERROR:
                    resource = R.string.error_title_oauth_internal_error;
                    break;

                case UNKNOWN_ERROR:
                    resource = R.string.error_title_oauth_unknown_error;
                    break;
            }
        }

        return resource;
    }

    public static int getMessageResource(ErrorInfo errorInfo) {
        int resource = 0;
        if (errorInfo.getOAuthError() != null) {
            int[] resourceIds = ERROR_RESOURCES.get(errorInfo.getOAuthError().getKey());
            // The length check guards against arrays without a message slot; with the current
            // table the result is always 0.
            if (resourceIds != null && resourceIds.length >= 2) {
                resource = resourceIds[1];
            }
        }

        return resource;
    }

    /**
     * Stores an OAuth.Error as a JSON object with "type" and "key". Reading goes back through
     * OAuth.getError, so a deserialized error comes from that factory rather than being built
     * field by field.
     */
    private static class OAuthErrorJsonAdapter implements
            JsonSerializer<OAuth.Error>, JsonDeserializer<OAuth.Error> {

        @Override
        public OAuth.Error deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            return OAuth.getError(jsonObject.get("type").getAsString(), jsonObject.get("key").getAsString());
        }

        @Override
        public JsonElement serialize(OAuth.Error src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", src.getType());
            jsonObject.addProperty("key", src.getKey());
            return jsonObject;
        }
    }

    /**
     * Slot 0 holds the title resource and slot 1 the message resource, with 0 meaning none. The
     * builder fails at class initialization if a key appears twice. The int[] values compare by
     * identity, so separate arrays never count as duplicate values in the bimap.
     */
    private static final Map<String, int[]> ERROR_RESOURCES = new ImmutableBiMap.Builder<String, int[]>()
            .put(OAuth.ErrorKey.INVALID_REQUEST.key, new int[]{R.string.error_title_oauth_invalid_request, 0})
            .put(OAuth.ErrorKey.UNAUTHORIZED_CLIENT.key, new int[]{R.string.error_title_oauth_unauthorized_client, 0})
            .put(OAuth.ErrorKey.ACCESS_DENIED.key, new int[]{R.string.error_title_oauth_access_denied, 0})
            .put(OAuth.ErrorKey.UNSUPPORTED_RESPONSE_TYPE.key, new int[]{R.string.error_title_oauth_unsupported_response_type, 0})
            .put(OAuth.ErrorKey.INVALID_SCOPE.key, new int[]{R.string.error_title_oauth_invalid_scope, 0})
            .put(OAuth.ErrorKey.SERVER_ERROR.key, new int[]{R.string.error_title_oauth_server_error, 0})
            .put(OAuth.ErrorKey.TEMPORARILY_UNAVAILABLE.key, new int[]{R.string.error_title_oauth_temporarily_unavailable, 0})
            .put(OAuth.ErrorKey.INVALID_CLIENT.key, new int[]{R.string.error_title_oauth_invalid_client, 0})
            .put(OAuth.ErrorKey.INVALID_GRANT.key, new int[]{R.string.error_title_oauth_invalid_grant, 0})
            .put(OAuth.ErrorKey.UNSUPPORTED_GRANT_TYPE.key, new int[]{R.string.error_title_oauth_unsupported_grant_type, 0})
            .build();

    /**
     * NO_HISTORY and EXCLUDE_FROM_RECENTS keep the authorization page off the back stack and out
     * of recent tasks. With createChooser the user picks a browser each time.
     */
    public static Intent createBrowserIntent(Context context, Uri authorizationUri, boolean createChooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, authorizationUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        if (createChooser) {
            return Intent.createChooser(intent, context.getString(R.string.action_choose_browser_for_authentication));
        } else {
            return intent;
        }
    }

    /**
     * Both the default trust manager and the default hostname verifier are switched on for the web
     * view.
     */
    public static Intent createWebViewIntent(Context context, Uri authorizationUri) {
        Intent intent = AuthenticationWebViewActivity.createIntent(context,
                authorizationUri, RestClient.DefaultTrustManager.ENABLED, RestClient.DefaultHostnameVerifier.ENABLED);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * URI.create throws IllegalArgumentException if value is not a valid URI. The result targets
     * AuthFlowActivity with ACTION_VIEW and the callback as its data, which is the same shape
     * validateCallbackUri checks.
     */
    public static Intent createCallbackIntent(Context context, String state, String key, Uri value) {
        URI uri = OAuth.createCallbackUri(state, key, URI.create(value.toString()));
        Intent intent = new Intent(context, AuthFlowActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri.toASCIIString()));
        return intent;
    }

    /**
     * Creates a new Gson instance with the correct TypeAdapters
     */
    public static Gson createGson() {
        // Hierarchy adapters also cover subclasses, so every Parcelable and every OAuth.Error
        // subtype goes through these adapters.
        return new GsonBuilder()
                .registerTypeHierarchyAdapter(Parcelable.class, new AndroidAuthStateRepository.ParcelableSerializer())
                .registerTypeHierarchyAdapter(OAuth.Error.class, new OAuthErrorJsonAdapter())
                .create();
    }
}
