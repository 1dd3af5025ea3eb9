/*
 * Declares the same reverse-geocoding request as LegacyNominatimApi, but with the relative path
 * geo/v1/reverse/{latitude}/{longitude}, resolved against the base URL of the Retrofit instance
 * that creates it. The coordinates are formatted as text, e.g. 47.37 becomes "47.37".
 */
package ch.abacus.android.cloud.geocoder;

import ch.abacus.android.cloud.geocoder.model.NominatimResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface NominatimApi {
    String MEDIA_TYPE_APPLICATION_JSON = "application/json";

    @Headers({"Accept: " + MEDIA_TYPE_APPLICATION_JSON})
    @GET("geo/v1/reverse/{latitude}/{longitude}")
    Call<NominatimResult> getFromLocation(@Header("Authorization") String authorization, @Header("User-Agent") String userAgent,
                                          @Path("latitude") double latitude, @Path("longitude") double longitude);
}
