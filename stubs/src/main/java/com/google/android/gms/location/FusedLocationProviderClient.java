// Stands in for Google Play services' location API (com.google.android.gms:play-services-location),
// see LocationServices. Fixes come from the platform's LocationManager: first the last known fix,
// then the updates of every enabled provider.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Here this method returns nothing, as does removeLocationUpdates, while both Play services
     * methods return a Task<Void> for the caller to observe.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final Looper target = looper != null ? looper : Looper.myLooper();
        final List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        final Handler handler = new Handler(target);
        handler.post(() -> callback.onLocationAvailability(new LocationAvailability(!providers.isEmpty())));
        if (providers.isEmpty()) {
            return;
        }
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(callback) == this) {
                    callback.onLocationResult(new LocationResult(location));
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(callback, listener);
        for (String provider : providers) {
            final Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                handler.post(() -> listener.onLocationChanged(last));
                break;
            }
        }
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, target);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        final LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
