/*
 * Receives the service's result code and bundle and turns them into a success or failure callback
 * on the supplied listener. Delivery goes through the given Handler's thread, or runs directly
 * when the handler is null.
 */
package ch.abacus.android.abaorder.util.android.location;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;

public class FetchAddressResultReceiver extends ResultReceiver {

  /**
   * Each result triggers exactly one of these two callbacks.
   */
  public interface OnFetchAddressListener {

    void onSuccess(@NonNull Address address);

    void onFailed();

  }

  @NonNull
  private final OnFetchAddressListener listener;

  public FetchAddressResultReceiver(Handler handler, @NonNull OnFetchAddressListener listener) {
    super(handler);
    this.listener = listener;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    // A success code with no address in the bundle is still reported as a failure, so onSuccess
    // never receives null.
    if (resultCode == FetchAddressIntentService.SUCCESS_RESULT) {
      Address address = resultData.getParcelable(FetchAddressIntentService.RESULT_DATA_KEY);
      if (address != null) {
        listener.onSuccess(address);
      } else {
        listener.onFailed();
      }
    } else {
      listener.onFailed();
    }
  }
}
