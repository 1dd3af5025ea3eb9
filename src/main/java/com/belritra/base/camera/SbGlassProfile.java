/*
 * Applies a preview fps setting based on Build.MODEL and then the clamped exposure bias, and uses
 * the high-density resolution strategy instead of the legacy one.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import com.belritra.base.camera.resolution.SbHighDensityResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

/**
 * The SbGlassProfile class sets device specific camera settings for Google Glass.
 */
public class SbGlassProfile extends SbDeviceProfile {

    public SbGlassProfile(Context ctx) {
        super(ctx);
    }

    @Override
    public void setupCameraParameters(final Camera.Parameters parameters,
            final float exposureTargetBias) {
        // For the exact model string "glass1" the range is forced to a fixed 30000 without
        // checking the supported list; other models go through the capped highest-range selection.
        if (Build.MODEL.equals("glass1")) {
            parameters.setPreviewFpsRange(30000, 30000);
        } else {
            setHighestAvailablePreviewFrameRate(parameters, 30000, false);
        }

        final float bias = Math.max(getMinExposureTargetBias(), exposureTargetBias);
        SbDeviceProfile.setExposureTargetBias(parameters, bias);
    }

    @Override
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbHighDensityResolutionStrategy();
    }
}
