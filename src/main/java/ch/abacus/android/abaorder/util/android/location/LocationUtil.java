/*
 * Reads the system location mode from secure settings to tell whether location services are
 * enabled.
 */
package ch.abacus.android.abaorder.util.android.location;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Helpers for the device location settings
 */
public class LocationUtil {

  private static final String TAG = LocationUtil.class.getName();

  private LocationUtil() {
    //No need to implement
  }

  public static boolean isLocationOn(@NonNull Context context) {
    try {
      int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
      // Any mode other than off counts as on, including battery-saving and device-only modes.
      return mode != Settings.Secure.LOCATION_MODE_OFF;
    } catch (Settings.SettingNotFoundException e) {
      // If the setting is missing, it is logged and location is reported as off.
      Log.e(TAG, "Location setting not found.", e);
    }

    return false;
  }

}
