// Stands in for Google Play services' location API (com.google.android.gms:play-services-location):
// its fused location provider lives in the Google Play services app of a device, which the host
// does not have. Small working replacement over the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
