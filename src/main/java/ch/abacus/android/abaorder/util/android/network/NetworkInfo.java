/*
 * Answers connectivity questions about the device's active network through the ConnectivityManager
 * fetched once in the constructor. Each query reads the active network afresh and returns false
 * when there is none.
 */
package ch.abacus.android.abaorder.util.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

public class NetworkInfo {
    private final ConnectivityManager connectivityManager;

    public NetworkInfo(@NonNull Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isWifiOn() {
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected, so a Wi-Fi network that is
        // still connecting counts as off.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
    }

    public boolean isRoamingOn() {
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isRoaming();
    }
}
