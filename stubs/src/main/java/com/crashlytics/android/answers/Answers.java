// Stand-in for Crashlytics Answers (com.crashlytics.android:answers), Fabric's event reporting:
// events are written to android.util.Log instead of being sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
