// Stand-in for the barcode scanner SDK's SbXcover3Profile (com.belritra.base.camera): the camera
// settings of the Galaxy Xcover 3 and i9000, which differ in their lowest exposure bias.
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbXcover3Profile extends SbDeviceProfile {

    SbXcover3Profile(Context ctx, float minExposureTargetBias) {
        super(ctx, false, false, false, minExposureTargetBias);
    }

    @Override
    public void setupCameraParameters(final Camera.Parameters parameters, final float exposureTargetBias) {
        SbDeviceProfile.setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        SbDeviceProfile.setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
