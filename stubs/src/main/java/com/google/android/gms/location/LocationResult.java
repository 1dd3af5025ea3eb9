// Stands in for Google Play services' location API (com.google.android.gms:play-services-location),
// see LocationServices.
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    LocationResult(Location location) {
        // Always exactly one fix here.
        this.locations = Collections.singletonList(location);
    }

    public List<Location> getLocations() {
        return locations;
    }
}
