/*
 * Profile with continuous focus disabled and an exposure floor of -1.0 EV. It prefers a preview
 * range that can drop low while still reaching 30 fps.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * The SbNexus5Profile class sets device specific camera settings for Nexus 5 and Nexus 6P devices.
 */
public class SbNexus5Profile extends SbDeviceProfile {

    SbNexus5Profile(Context ctx) {
        super(ctx, false, true, false, -1.0f);
    }

    @Override
    public void setupCameraParameters(final Camera.Parameters parameters, final float exposureTargetBias) {
        final float bias = Math.max(getMinExposureTargetBias(), exposureTargetBias);
        SbDeviceProfile.setExposureTargetBias(parameters, bias);

        // An exact [7000,30000] range wins outright and ends the method.
        for (final int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (range[0] == 7000 && range[1] == 30000) {
                parameters.setPreviewFpsRange(7000, 30000);

                return;
            }
        }

        // Otherwise it takes the range with the lowest minimum among those whose maximum is
        // exactly 30000. For example, [10000,30000] beats [15000,30000]. A range whose minimum is
        // 30000 is never picked, because the test is strictly below 30000.
        int[] bestElement = null;
        int min = 30000;
        for (final int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (range[0] < min && range[1] == 30000) {
                min = range[0];
                bestElement = range;
            }
        }

        if (bestElement != null) {
            parameters.setPreviewFpsRange(bestElement[0], bestElement[1]);
        } else {
            // Used only when no range tops out at exactly 30000; the shared helper then picks the
            // best range at or below 30 fps.
            setHighestAvailablePreviewFrameRate(parameters, 30000, false);
        }
    }

}
