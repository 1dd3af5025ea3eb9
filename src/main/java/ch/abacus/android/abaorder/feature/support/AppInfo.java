/*
 * Supplies fixed build details, namely version name and code, flavor, commit hash and debug flag,
 * as the AppInfo.json entry of the support zip.
 */
package ch.abacus.android.abaorder.feature.support;

import android.support.annotation.NonNull;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constant application info.
 */

public class AppInfo implements InfoZipper.EntryInfo {

  private static final String TAG = AppInfo.class.getCanonicalName();

  @NonNull
  @Override
  public String getName() {
    return "AppInfo.json";
  }

  @NonNull
  @Override

  public JSONObject getInfo() {
    final JSONObject info = new JSONObject();
    try {
      // These values are literals and are not read from the installed package at run time.
      info.put("versionName", "2.1.0-20");
      info.put("versionCode", 20);
      info.put("flavor", "AbaServiceCloud");
      info.put("gitHash", "900c67c");
      info.put("debugMode", false);
    } catch (JSONException e) {
      Log.d(TAG, "Could not get app info.");
    }
    return info;
  }

}
