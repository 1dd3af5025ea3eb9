/*
 * Extends AuthState with Android-only data (a user Bundle, the flow and a result-receiver
 * component) and makes the whole state Parcelable, so it can travel inside an Intent or Bundle.
 * The Parcel constructor and writeToParcel encode the same fields in the same order. CREATOR lets
 * the platform rebuild instances from a Parcel.
 */
package ch.abacus.android.auth.state;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ch.abacus.android.auth.authenticator.AndroidAuthenticator;
import ch.abacus.android.rest.rest.Settings;
import ch.abacus.auth.oauth2.AuthParams;
import ch.abacus.auth.oauth2.OAuth2Environment;
import ch.abacus.auth.state.AuthState;

import java.net.URI;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AndroidAuthState extends AuthState implements Parcelable {

  public Bundle userData;

  public AndroidAuthenticator.Flow flow;

  public ComponentName resultReceiver;

  public AndroidAuthState() {

  }

  // Fields must be read in exactly the order writeToParcel writes them; a changed order or a
  // skipped field misaligns every later read. Serializable fields come back through Java
  // serialization, so their classes must stay compatible across writer and reader.
  protected AndroidAuthState(final Parcel in) {
    id = in.readString();
    options = in.readInt();
    clientSettings = (Settings) in.readSerializable();
    timeCreated = in.readLong();
    instanceUri = (URI) in.readSerializable();
    authParams = (AuthParams) in.readSerializable();
    environment = (OAuth2Environment) in.readSerializable();
    userData = in.readBundle(this.getClass().getClassLoader());
    resultReceiver = in.readParcelable(ComponentName.class.getClassLoader());
    flow = (AndroidAuthenticator.Flow) in.readSerializable();
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(id);
    dest.writeInt(options);
    dest.writeSerializable(clientSettings);
    dest.writeLong(timeCreated);
    dest.writeSerializable(instanceUri);
    dest.writeSerializable(authParams);
    dest.writeSerializable(environment);
    dest.writeBundle(userData);
    dest.writeParcelable(resultReceiver, flags);
    dest.writeSerializable(flow);
  }

  // Zero declares that the parcel holds no file descriptors.
  @Override
  public int describeContents() {
    return 0;
  }

  // Parcelable types need this static CREATOR field for the platform to unmarshal them and to
  // allocate typed arrays.
  public static final Creator<AndroidAuthState> CREATOR = new Creator<AndroidAuthState>() {
    @Override
    public AndroidAuthState createFromParcel(final Parcel in) {
      return new AndroidAuthState(in);
    }

    @Override
    public AndroidAuthState[] newArray(final int size) {
      return new AndroidAuthState[size];
    }
  };
}
