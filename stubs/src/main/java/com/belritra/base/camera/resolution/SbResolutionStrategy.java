// Stand-in for the barcode scanner SDK's SbResolutionStrategy (com.belritra.base.camera.resolution):
// how a device profile picks the camera preview size. There is no camera here to pick for.
package com.belritra.base.camera.resolution;

public interface SbResolutionStrategy {
}
