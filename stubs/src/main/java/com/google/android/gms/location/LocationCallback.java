// Stands in for Google Play services' location API (com.google.android.gms:play-services-location),
// see LocationServices.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
