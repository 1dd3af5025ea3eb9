// Stand-in for Fabric (io.fabric.sdk.android), the host of Crashlytics and Answers. Its stand-in
// kits write to android.util.Log and need no set-up, so Fabric counts as initialized.
package io.fabric.sdk.android;

public class Fabric {

    public static boolean isInitialized() {
        // Always true here, unlike Fabric, which gives false until Fabric.with has run.
        return true;
    }
}
