/*
 * Keeps pending authorization states as JSON strings in private SharedPreferences, keyed by each
 * state's authParams.state value, and rejects any entry older than AUTH_STATE_MAX_AGE. The
 * constructor prunes stale or malformed entries at startup. addAuthState stores a state,
 * peekAuthState reads one without consuming it, and removeAuthState deletes it on first read. All
 * of them share the static Gson instance, and ParcelableSerializer is a Gson adapter for
 * Parcelable values built on a Parcel.
 */
package ch.abacus.android.auth.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.auth.AndroidOAuth;
import ch.abacus.android.lib.util.android.ParcelableUtils;
import ch.abacus.auth.state.AuthState;
import ch.abacus.auth.state.AuthStateRepository;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class AndroidAuthStateRepository implements AuthStateRepository {

  private static final String TAG = AndroidAuthStateRepository.class.getName();

  /**
   * Age limit in milliseconds. 1,200,000 ms is 20 minutes, so a state created at time t is still
   * accepted at t + 1,200,000 and rejected one millisecond later.
   */
  public static final int AUTH_STATE_MAX_AGE = 1200000;  // 20 minutes

  public static final Gson gson = AndroidOAuth.createGson();

  private final Context context;
  private SharedPreferences sharedPreferences;

  public AndroidAuthStateRepository(final Context context) {
    this.context = context;
    sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

    final long now = System.currentTimeMillis();

    // Cleanup pass: string entries that parse to an unexpired state stay, while expired states and
    // non-string or null values are removed one by one.
    final Map<String, ?> states = sharedPreferences.getAll();
    if (states != null) {
      try {
        for (final Map.Entry<String, ?> entry : states.entrySet()) {
          final String key = entry.getKey();
          final Object value = entry.getValue();

          final boolean loaded;

          if (value instanceof String) {
            final String authStateJson = (String) value;
            final AuthState authState = gson.fromJson(authStateJson, AndroidAuthState.class);
            // If the clock was set back, the age is negative, which still counts as fresh.
            final long age = now - authState.timeCreated;
            if (age <= AUTH_STATE_MAX_AGE) {
              loaded = true;
            } else {
              loaded = false;
              Log.w(TAG, "auth state expired: " + authState.authParams.state);
            }
          } else {
            loaded = false;
            if (value != null) {
              Log.e(TAG, "auth state with unsupported type " + value.getClass().getName() + ": " + key);
            } else {
              Log.e(TAG, "auth state with null value: " + key);
            }
          }
          if (!loaded) {
            sharedPreferences.edit().remove(key).apply();
          }
        }
      } catch (final Exception e) {
        // Any failure, such as unparsable JSON or a JSON null that parses to no object, abandons
        // the pass and clears every stored state, not only the bad one.
        Log.e(TAG, "failed to load auth states", e);
        sharedPreferences.edit().clear().apply();
      }
    }
  }

  @Override
  public void addAuthState(final AuthState authState) {
    // The state string is the storage key, so it must be present; a second state with the same
    // value replaces the first.
    if (authState.authParams.state == null) {
      throw new IllegalArgumentException();
    }
    // apply() updates the in-memory preferences at once and writes to disk in the background.
    sharedPreferences.edit().putString(authState.authParams.state, gson.toJson(authState)).apply();
    Log.i(TAG, "auth state added: " + authState.authParams.state);
  }

  @Override
  public @Nullable AuthState peekAuthState(final String state) {
    final String authStateJson = sharedPreferences.getString(state, null);
    if (authStateJson != null) {
      // Parsed as the base AuthState, so the returned object is not an AndroidAuthState and
      // carries none of its extra fields. Only an expired entry is deleted here; a fresh one stays
      // for a later removeAuthState.
      final AuthState authState = gson.fromJson(authStateJson, AuthState.class);
      if (authState != null) {
        final long age = System.currentTimeMillis() - authState.timeCreated;
        if (age <= AUTH_STATE_MAX_AGE) {
          Log.i(TAG, "auth state acquired: " + authState.authParams.state);
          return authState;
        } else {
          sharedPreferences.edit().remove(state).apply();
          Log.w(TAG, "auth state expired: " + authState.authParams.state);
        }
      } else {
        Log.e(TAG, "missing auth state: " + state);
      }
    }
    return null;
  }

  @Override
  public @Nullable AndroidAuthState removeAuthState(final String state) {
    final String authStateJson = sharedPreferences.getString(state, null);
    if (authStateJson != null) {
      // The entry is deleted before parsing, so even an expired or unparsable entry is gone after
      // this call, and a second call with the same state returns null.
      sharedPreferences.edit().remove(state).apply();
      final AndroidAuthState authState = gson.fromJson(authStateJson, AndroidAuthState.class);
      if (authState != null) {
        final long age = System.currentTimeMillis() - authState.timeCreated;
        if (age <= AUTH_STATE_MAX_AGE) {
          Log.i(TAG, "auth state consumed: " + authState.authParams.state);
          return authState;
        } else {
          Log.w(TAG, "auth state expired: " + authState.authParams.state);
        }
      } else {
        Log.e(TAG, "missing auth state: " + state);
      }
    }
    return null;
  }

  public void destroy() {

  }

  public static class ParcelableSerializer extends TypeAdapter<Parcelable> {
    @Override
    public void write(final JsonWriter out, final Parcelable value) throws IOException {
      // Parcel.obtain takes a pooled parcel, and the recycle in finally hands it back even when
      // writing throws.
      final Parcel parcel = Parcel.obtain();
      try {
        // writeParcelable records the class name along with the data, which readParcelable needs
        // to choose the class when reading back.
        parcel.writeParcelable(value, 0);
        out.jsonValue(ParcelableUtils.parcelToHexString(parcel));
      } finally {
        parcel.recycle();
      }
    }

    @Override
    public Parcelable read(final JsonReader in) throws IOException {
      final Parcel parcel = Parcel.obtain();
      try {
        ParcelableUtils.hexStringToParcel(in.nextString(), parcel);
        // readParcelable resolves the recorded class name through the class loader passed here.
        return parcel.readParcelable(in.getClass().getClassLoader());
      } finally {
        parcel.recycle();
      }
    }
  }
}
