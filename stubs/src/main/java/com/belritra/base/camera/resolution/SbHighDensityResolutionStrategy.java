// Stand-in for the barcode scanner SDK's SbHighDensityResolutionStrategy: the preview size choice
// of high-density devices (Glass). There is no camera here to pick for.
package com.belritra.base.camera.resolution;

public class SbHighDensityResolutionStrategy implements SbResolutionStrategy {
}
