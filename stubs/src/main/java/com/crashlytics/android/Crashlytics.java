// Stand-in for Crashlytics (com.crashlytics.android:crashlytics), Fabric's crash reporting: what
// the app reports is written to android.util.Log instead of being sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void setUserIdentifier(String identifier) {
        Log.i(TAG, "User: " + identifier);
    }
}
