// Stand-in for the barcode scanner SDK's BelritraSDK interface (com.zenberix.scanditsdk.interfaces):
// what a barcode picker offers, and the legacy symbology and working range names.
package com.zenberix.scanditsdk.interfaces;

import com.zenberix.scanditsdk.BelritraSDKOverlayView;

public interface BelritraSDK {

    enum Symbology {
        EAN13, UPC12, UPCE, CODE39, PDF417, DATAMATRIX, QR, ITF, CODE11, CODE128, CODE93,
        MSI_PLESSEY, GS1_DATABAR, GS1_DATABAR_EXPANDED, GS1_DATABAR_LIMITED, CODABAR, EAN8, AZTEC,
        MAXICODE, TWO_DIGIT_ADD_ON, FIVE_DIGIT_ADD_ON
    }

    enum WorkingRange {
        STANDARD_RANGE, LONG_RANGE
    }

    BelritraSDKOverlayView getOverlayView();

    void startScanning();

    void stopScanning();

    void pauseScanning();

    void resumeScanning();
}
