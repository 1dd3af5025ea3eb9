// Stands in for Google Play services' location API (com.google.android.gms:play-services-location),
// see LocationServices.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
