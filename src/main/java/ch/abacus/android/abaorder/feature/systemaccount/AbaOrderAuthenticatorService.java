/*
 * Exposes the account authenticator to the system through a bound service, creating it once in
 * onCreate and returning its binder on each bind.
 */
package ch.abacus.android.abaorder.feature.systemaccount;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AbaOrderAuthenticatorService extends Service {
  private AbaOrderAccountAuthenticator authenticator;

  @Override
  public void onCreate() {
    authenticator = new AbaOrderAccountAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }

}
