/*
 * Reverse-geocodes a Location on the IntentService worker thread and reports the outcome through a
 * ResultReceiver. Callers build the start intent with makeIntent, which packs the receiver and
 * location as extras. onCreate pulls the account repository and a Retrofit geocoder API from the
 * application's Dagger component before any intent is handled. Each onHandleIntent stores the
 * receiver in a field and then delivers a result code with a possibly null Address. That Address
 * is built by getFromLocation, which makes a blocking call authorised with the active account's
 * token, and createAddress, which converts the response.
 */
package ch.abacus.android.abaorder.util.android.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.cloud.Authorization;
import ch.abacus.android.cloud.geocoder.LegacyNominatimApi;
import ch.abacus.android.cloud.geocoder.model.NominatimResult;

import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class FetchAddressIntentService extends IntentService {

  /**
   * The receiver treats only this code as success. Every other value means failure.
   */
  public static final int SUCCESS_RESULT = 0;

  public static final int FAILURE_RESULT = 1;

  private static final String TAG = FetchAddressIntentService.class.getName();

  /**
   * Extra keys are prefixed with the class name to keep them distinct from other extras.
   */
  public static final String RECEIVER_EXTRA =
      TAG + ":" + "receiver";

  public static final String LOCATION_DATA_EXTRA =
      TAG + ":" + "locationData";

  public static final String RESULT_DATA_KEY =
      TAG + ":" + "resultData";

  private AccountRepository accountRepository;

  private LegacyNominatimApi legancyNominatimApi;

  /**
   * Set at the start of each onHandleIntent, and deliverResultToReceiver relies on it already
   * being set.
   */
  private ResultReceiver resultReceiver;

  public FetchAddressIntentService() {
    // IntentService uses this name for its worker thread.
    super(TAG);
  }

  public static Intent makeIntent(@NonNull Context context, @NonNull ResultReceiver resultReceiver, @NonNull Location location) {
    Intent intent = new Intent(context, FetchAddressIntentService.class);
    intent.putExtra(RECEIVER_EXTRA, resultReceiver);
    intent.putExtra(LOCATION_DATA_EXTRA, location);
    return intent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Requires the application object to be AbaOrderApplication. onCreate runs before any
    // onHandleIntent, so both dependencies are ready when requests arrive.
    ApplicationComponent component = ((AbaOrderApplication) getApplication()).getApplicationComponent();
    accountRepository = component.provideAccountRepository();
    legancyNominatimApi = component.providesGeoLegancyRetrofit().create(LegacyNominatimApi.class);
  }

  @Nullable
  private Address getFromLocation(double latitude, double longitude) {
    Address result = null;

    // The token is read on every request, so it follows whichever account is active at the time.
    String accessToken = accountRepository.getActiveAccount().getOauth2AccessToken();
    Call<NominatimResult> call = legancyNominatimApi.getFromLocation(Authorization.bearer(accessToken), "AbaService", latitude, longitude);

    try {
      // execute blocks, which is acceptable on the worker thread. An unsuccessful HTTP response
      // has a null body, so createAddress returns null and the caller reports failure.
      Response<NominatimResult> response = call.execute();
      NominatimResult nominatimResult = response.body();
      result = createAddress(nominatimResult);
    } catch (IOException e) {
      // Only I/O errors are caught. They are logged with the request URL, and the result stays
      // null.
      Log.e(TAG, "Reverse geocoding failed: " + call.request().url(), e);
    }

    return result;
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }

    resultReceiver = intent.getParcelableExtra(RECEIVER_EXTRA);
    // Without a receiver there is nowhere to report to, so geocoding is skipped entirely.
    if (resultReceiver == null) {
      Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
      return;
    }

    // Get the location passed to this service through an extra.
    Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

    // A missing location is still reported, as a failure with a null address.
    if (location == null) {
      deliverResultToReceiver(FAILURE_RESULT, null);
      return;
    }

    Address address = getFromLocation(location.getLatitude(), location.getLongitude());
    // The code depends only on whether an Address was built.
    int resultCode = address != null ? SUCCESS_RESULT : FAILURE_RESULT;
    deliverResultToReceiver(resultCode, address);
  }

  private void deliverResultToReceiver(int resultCode, Address address) {
    Bundle bundle = new Bundle();
    // The bundle is sent even when the address is null, so the receiver always gets non-null
    // result data.
    bundle.putParcelable(RESULT_DATA_KEY, address);
    resultReceiver.send(resultCode, bundle);
  }

  @Nullable
  private Address createAddress(@Nullable NominatimResult nominatimResult) {
    Address result = null;
    if (nominatimResult != null) {
      result = new Address(Locale.getDefault());
      result.setLatitude(nominatimResult.getLatitude());
      result.setLongitude(nominatimResult.getLongitude());

      // The nested Nominatim fields are copied one by one onto the Android Address.
      NominatimResult.Address nominatimAddress = nominatimResult.getAddress();
      result.setFeatureName(nominatimAddress.getName());
      result.setCountryName(nominatimAddress.getCountry());
      result.setCountryCode(nominatimAddress.getCountryCode());
      result.setLocality(nominatimAddress.getCity());
      result.setPostalCode(nominatimAddress.getPostcode());

      if (!StringUtils.isEmpty(nominatimAddress.getStreet())) {
        if (!StringUtils.isEmpty(nominatimAddress.getHouseNumber())) {
          result.setAddressLine(0, nominatimAddress.getStreet() + " " + nominatimAddress.getHouseNumber());
        } else {
          result.setAddressLine(0, nominatimAddress.getStreet());
        }
      }
    }
    return result;
  }

}
