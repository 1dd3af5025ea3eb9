/*
 * Collects support diagnostics about the cloud connection into one JSON object named
 * AbacusCloudInfo.json for the report zip. getInfo reads the configured environment and the active
 * account once and fills nested objects for account, drive and scopes from them. Every builder
 * catches its own JSONException and logs it, so a failure leaves a partial object instead of an
 * exception.
 */
package ch.abacus.android.abaorder.feature.support;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.preferences.AbaSkyPreferences;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information on the abaservice connect to abasky.
 */

public class AbacusCloudInfo implements InfoZipper.EntryInfo {

  private static final String TAG = AbacusCloudInfo.class.getCanonicalName();

  @NonNull
  private final Context context;
  @NonNull
  private final PreferenceManager preferenceManager;
  @NonNull
  private final AccountRepository accountRepository;

  public AbacusCloudInfo(@NonNull Context context, @NonNull PreferenceManager preferenceManager,
                         @NonNull AccountRepository accountRepository) {
    this.context = context;
    this.preferenceManager = preferenceManager;
    this.accountRepository = accountRepository;
  }

  @NonNull
  @Override
  public String getName() {
    return "AbacusCloudInfo.json";
  }

  @NonNull
  @Override
  public JSONObject getInfo() {
    final JSONObject info = new JSONObject();

    AbaSkyPreferences.AbaSkyEnvironment abaSkyEnvironment = preferenceManager.getAbaSkyEnvironment();
    // The same account object feeds both the account and the drive entry.
    AbacusCloudAccount account = accountRepository.getActiveAccount();

    // The four puts share one try, so a JSONException in one skips those after it; for instance a
    // failure on "drive" leaves only environment and account in the result.
    try {
      info.put("environment", abaSkyEnvironment.toString());
      info.put("account", getAccountInfo(account));
      info.put("drive", getDriveInfo(account));
      info.put("scopes", getScopeInfo());
    } catch (JSONException e) {
      Log.d(TAG, "Could not get app info.");
    }

    return info;
  }

  private JSONObject getAccountInfo(@NonNull AbacusCloudAccount account) {
    final JSONObject accountInfo = new JSONObject();
    try {
      accountInfo.put("name", account.getName());
      accountInfo.put("email", account.getUserEmail());
      accountInfo.put("id", account.getUserSubject());
    } catch (JSONException e) {
      Log.d(TAG, "Could not add account info.");
    }
    return accountInfo;
  }

  private JSONObject getDriveInfo(@NonNull AbacusCloudAccount account) {
    URL documentStoreUrl = account.getDocumentStoreUrl();
    final JSONObject driveInfo = new JSONObject();
    try {
      driveInfo.put("name", "abaservice");
      // A missing document store URL is written as a readable placeholder, so the url key is
      // present in both cases.
      final String url = documentStoreUrl == null ? "No drive url set." : documentStoreUrl.toString();
      driveInfo.put("url", url);
    } catch (JSONException e) {
      Log.d(TAG, "Could not add account info.");
    }
    return driveInfo;
  }

  private JSONObject getScopeInfo() {
    final JSONObject scopes = new JSONObject();
    // The scope list comes from a string resource and is read before the try, so any exception
    // from the resource lookup is not caught here.
    final String scope = context.getString(R.string.connect_to_abasky_scopes);
    try {
      scopes.put("scopesNeeded", scope);
    } catch (JSONException e) {
      Log.d(TAG, "Could not add scopes info.");
    }
    return scopes;
  }

}
