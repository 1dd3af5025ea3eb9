/*
 * Reads runtime permission state, either from the result arrays of a permission request or by
 * asking the platform for the location permissions.
 */
package ch.abacus.android.lib.util.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static boolean isGranted(final String permission,
                                    final String[] permissions,
                                    final int[] grantResults) {
        // The two arrays are parallel, index for index; scanning up to the shorter length avoids
        // reading past either, and the result is true if any matching entry was granted.
        final int length = Math.min(permissions.length, grantResults.length);
        for (int i=0; i < length; i++) {
            if (permission.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLocationAccessGranted(final Context context) {
        // Both coarse and fine location must be granted; the non-short-circuit & evaluates both
        // checks every time.
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
