// Stand-in for the barcode scanner SDK's BarcodeScannerSettings (com.belritra.recognition): the
// native engine's copy of the scan settings. The engine can't run here, so it holds nothing.
package com.belritra.recognition;

public class BarcodeScannerSettings {
}
