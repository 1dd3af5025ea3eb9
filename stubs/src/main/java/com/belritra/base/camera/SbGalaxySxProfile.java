// Stand-in for the barcode scanner SDK's SbGalaxySxProfile (com.belritra.base.camera): the camera
// settings of Galaxy S5-like devices, built like the SDK's other profiles.
package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

public class SbGalaxySxProfile extends SbDeviceProfile {

    SbGalaxySxProfile(Context ctx) {
        // Like the other Galaxy S models, exposure may go down to -1 EV.
        super(ctx, false, false, false, -1.0f);
    }

    @Override
    public void setupCameraParameters(final Camera.Parameters parameters, final float exposureTargetBias) {
        SbDeviceProfile.setExposureTargetBias(parameters, Math.max(getMinExposureTargetBias(), exposureTargetBias));
        SbDeviceProfile.setHighestAvailablePreviewFrameRate(parameters, 30000, false);
    }
}
