/*
 * Applies the profile's exposure floor, then picks a preview fps range capped at 30 fps. This
 * variant of the shared selection skips every range whose minimum is 16 fps or higher. The range
 * found is always set as variable, never fixed.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The SbGalaxyCorePlusProfile class sets device specific camera settings for Galaxy Core Plus devices.
 */
public class SbGalaxyCorePlusProfile extends SbDeviceProfile {

    /**
     * Create a profile with default settings.
     */
    public SbGalaxyCorePlusProfile(final Context ctx) {
        super(ctx);
    }

    @Override
    public void setupCameraParameters(final Camera.Parameters parameters, final float exposureTargetBias) {
        final float bias = Math.max(getMinExposureTargetBias(), exposureTargetBias);
        SbDeviceProfile.setExposureTargetBias(parameters, bias);

        setPreviewFrameRate(parameters, 30000, false);
    }

    protected static void setPreviewFrameRate(final Camera.Parameters params,
            final int maxRate, final boolean fixed) {
        final List<int[]> ranges = params.getSupportedPreviewFpsRange();

        if (ranges.size() == 0) {
            return;
        }

        int[] bestRange = null;
        for (final int[] range : ranges) {
            if (range[1] > maxRate) {
                continue;
            }

            // This filter is what sets it apart from setHighestAvailablePreviewFrameRate. Given
            // [15000,30000] and [30000,30000] it picks [15000,30000], where the shared helper
            // would pick [30000,30000]. If every range has a high minimum, nothing is set.
            if(range[0] >= 16000) {
                continue;
            }

            if (bestRange == null) {
                bestRange = range;
            } else {
                if (range[1] > bestRange[1]) {
                    bestRange = range;
                } else if (range[1] == bestRange[1] && range[0] > bestRange[0]) {
                    bestRange = range;
                }
            }
        }

        if (bestRange != null) {
            params.setPreviewFpsRange(bestRange[0], bestRange[1]);
        }
    }

}
