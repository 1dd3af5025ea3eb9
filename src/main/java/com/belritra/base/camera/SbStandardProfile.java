package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * The SbStandardProfile class sets device specific camera settings.
 */
public class SbStandardProfile extends SbDeviceProfile {

    /**
     * Create a new device profile with the given settings.
     *
     * @param disableTorch
     *            True if the torch should be disabled by default, false if not.
     * @param disableContinuous
     *            True if the continuous focusing should be disabled by default,
     *            false if not.
     * @param disableMacro
     *            True if macro focusing should be disabled by default, false if
     *            not.
     * @param minExposureTargetBias
     *            The minimum exposure target bias, should be negative.
     */
    public SbStandardProfile(final Context ctx, final boolean disableTorch,
            final boolean disableContinuous, final boolean disableMacro,
            final float minExposureTargetBias) {
        // All behaviour comes from the flags chosen in SbDeviceProfile.create.
        super(ctx, disableTorch, disableContinuous, disableMacro, minExposureTargetBias);
    }


    @Override
    public void setupCameraParameters(final Camera.Parameters parameters, final float exposureTargetBias) {
        // The requested bias cannot go below the profile minimum. That minimum is -1 for the
        // listed Galaxy S models and 0 otherwise.
        final float bias = Math.max(getMinExposureTargetBias(), exposureTargetBias);
        SbDeviceProfile.setExposureTargetBias(parameters, bias);

        // The preview frame rate is capped at 30 fps, keeping a variable range rather than a fixed
        // one.
        SbDeviceProfile.setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
