/*
 * Declares a Retrofit endpoint that POSTs a NewAccount as JSON to c2a/v1/newlink and returns a
 * Call yielding a NewAccountResult. The caller supplies the Authorization and User-Agent values on
 * each call, and the path resolves against the base URL of the Retrofit instance that creates the
 * interface.
 */
package ch.abacus.android.cloud.c2a;

import ch.abacus.android.cloud.c2a.model.NewAccount;
import ch.abacus.android.cloud.c2a.model.NewAccountResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface Connect2AbacusApi {
    String MEDIA_TYPE_APPLICATION_JSON = "application/json";

    /**
     * Establishes the link between the cloud client account and a special Abacus ERP system.
     */
    @Headers({"Content-Type: " + MEDIA_TYPE_APPLICATION_JSON, "Accept: " + MEDIA_TYPE_APPLICATION_JSON,})
    @POST("c2a/v1/newlink")
    Call<NewAccountResult> newlink(@Header("Authorization") String authorization,
                                   @Header("User-Agent") String userAgent,
                                   @Body NewAccount account);
}
