// Stand-in for the barcode scanner SDK's SbLegacyResolutionStrategy: the default preview size
// choice of a device profile. There is no camera here to pick for.
package com.belritra.base.camera.resolution;

public class SbLegacyResolutionStrategy implements SbResolutionStrategy {
}
