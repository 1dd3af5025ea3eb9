/*
 * Resolves the document store URL for a workspace user by calling DocumentStoreApi.setup
 * asynchronously, then sorting the outcome into exactly one ApiCallback method. The constructor
 * builds the API proxy from the injected Retrofit instance and keeps that instance so error bodies
 * can be decoded with its converters. Each call sends the workspace's OAuth2 access token as a
 * bearer Authorization header, the device id as User-Agent and the user subject as the path user
 * id.
 */
package ch.abacus.android.cloud.database;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.cloud.Authorization;
import ch.abacus.android.cloud.ClientId;
import ch.abacus.android.cloud.database.model.ErrorUtils;
import ch.abacus.android.cloud.database.model.SetupResult;

import java.net.URL;

import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DocumentStoreApiClient {
    private static final String TAG = DocumentStoreApiClient.class.getName();

    @NonNull
    private final Retrofit retrofit;

    @NonNull
    private final DocumentStoreApi documentStoreApi;

    public DocumentStoreApiClient(@NonNull @Named("AbacusCloud") Retrofit retrofit) {
        super();
        this.retrofit = retrofit;
        this.documentStoreApi = this.retrofit.create(DocumentStoreApi.class);
    }

    /**
     * Returns at once, because the request is only enqueued; every outcome, including failure,
     * arrives through the callback.
     */
    public void call(@NonNull AbacusCloudAccount workspace, @NonNull String deviceId,
                     @NonNull final ClientId clientId, @NonNull final ApiCallback callback) {
        // The token is read at call time, so a token refreshed on the account is used by the next
        // call.
        final String accessToken = workspace.getOauth2AccessToken();

        documentStoreApi.setup(Authorization.bearer(accessToken), deviceId, clientId,
                DbType.USER, workspace.getUserSubject()).enqueue(new Callback<SetupResult>() {
            @Override
            public void onResponse(@NonNull final Call<SetupResult> call, @NonNull final Response<SetupResult> response) {
                // Only 2xx responses reach this branch. A 2xx response with no body makes
                // setupResult null here, and that case ends in unknownError.
                if (response.isSuccessful()) {
                    final SetupResult setupResult = response.body();

                    if (setupResult == null) {
                        Log.d(TAG, "Empty response body, code " + response.code());
                        callback.unknownError();
                        return;
                    }

                    Log.d(TAG, "Document store successfully created " + setupResult.getDocumentStoreUrl());

                    // getUrl returns null when the string is null or does not parse as a URL, so a
                    // missing or malformed documentStoreUrl is reported as emptyUrl, never as
                    // successful.
                    final URL url = setupResult.getUrl();

                    if (url == null || StringUtils.isEmpty(url.toExternalForm())) {
                        callback.emptyUrl();

                    } else {
                        callback.successful(setupResult);
                    }

                } else {
                    // Any status from 500 to 599 goes to serverError with the raw code without
                    // reading the body, e.g. 503 gives serverError(503).
                    if (response.code() >= 500 && response.code() < 600) {
                        Log.d(TAG, "Server error " + response.code());

                        // server error
                        callback.serverError(response.code());

                    } else {
                        // parse error message to Error
                        final ch.abacus.android.cloud.database.model.Error error = ErrorUtils.parseError(retrofit, response);

                        if (error != null && error.getCode() != null) {
                            Log.e(TAG, "Could not determine document store url. code: " + error.getCode()
                                    + " message: " + error.getMessage());

                            switch (error.getCode()) {
                                case 0:
                                    break;
                            }

                            // Whether or not the body decoded, the caller only sees unknownError;
                            // the server's code and message reach the log alone.
                            callback.unknownError();

                        } else {
                            Log.d(TAG, "Error code " + response.code() + " message: " + response.message());

                            callback.unknownError();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull final Call<SetupResult> call, @NonNull Throwable e) {
                // Network failures, cancellation and exceptions raised while converting a 2xx body
                // all end here.
                Log.e(TAG, "Could not determine document store url.", e);

                callback.unknownError();
            }
        });
    }

    /**
     * successful only ever receives a result whose getUrl is non-null with non-empty text.
     */
    public interface ApiCallback {
        void emptyUrl();

        void serverError(int errorCode);

        void unknownError();

        void successful(@NonNull SetupResult result);
    }
}
