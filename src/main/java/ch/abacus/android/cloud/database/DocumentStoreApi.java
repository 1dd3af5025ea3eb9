/*
 * Declares the POST that asks the cloud backend for a document store URL for one user. Client id,
 * database type and user id all go into the path, and DbType.USER contributes its toString value
 * "user". The request has no body, and the caller provides the Authorization and User-Agent header
 * values; DocumentStoreApiClient makes this call.
 */
package ch.abacus.android.cloud.database;

import ch.abacus.android.cloud.ClientId;
import ch.abacus.android.cloud.database.model.SetupResult;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DocumentStoreApi {
    String MEDIA_TYPE_APPLICATION_JSON = "application/json";

    /**
     * for a given user and workspace, resolves document store url
     */
    @Headers({"Content-Type: " + MEDIA_TYPE_APPLICATION_JSON, "Accept: " + MEDIA_TYPE_APPLICATION_JSON,})
    @POST("docstore/v1/setup/{client_id}/{db_type}/{user_id}")
    Call<SetupResult> setup(@Header("Authorization") String authorization,
                            @Header("User-Agent") String userAgent,
                            @Path("client_id") ClientId clientId,
                            @Path("db_type") DbType dbType,
                            @Path("user_id") String userId);
}
