/*
 * Declares a reverse-geocoding GET that puts latitude and longitude into the path and expects a
 * NominatimResult as JSON. API_GEO_ABASKY_REVERSE_V1 holds an absolute base URL ending in a slash,
 * which Retrofit requires of any base URL.
 */
package ch.abacus.android.cloud.geocoder;

import ch.abacus.android.cloud.geocoder.model.NominatimResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface LegacyNominatimApi {
    String MEDIA_TYPE_APPLICATION_JSON = "application/json";
    String API_GEO_ABASKY_REVERSE_V1 = "https://api.geo.cloudvendor.example/reverse/v1/";

    @Headers({"Accept: " + MEDIA_TYPE_APPLICATION_JSON})
    @GET("{latitude}/{longitude}")
    Call<NominatimResult> getFromLocation(@Header("Authorization") String authorization, @Header("User-Agent") String userAgent,
                                          @Path("latitude") double latitude, @Path("longitude") double longitude);
}
