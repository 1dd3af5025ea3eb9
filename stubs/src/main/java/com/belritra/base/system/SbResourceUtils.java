// Stand-in for the barcode scanner SDK's SbResourceUtils (com.belritra.base.system): finds the
// SDK's resources by name.
package com.belritra.base.system;

import android.content.Context;

public class SbResourceUtils {

    /** The resource id of name in type (e.g. "raw"), or 0 when the app has no such resource. */
    public static int getResIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
