// Stand-in for the barcode scanner SDK's Barcode (com.belritra.recognition): a code the engine
// found, with its symbology constants. The stand-in engine finds none.
package com.belritra.recognition;

import java.nio.charset.StandardCharsets;

public class Barcode {

    public static final int SYMBOLOGY_UNKNOWN = 0;
    public static final int SYMBOLOGY_EAN13 = 1;
    public static final int SYMBOLOGY_EAN8 = 2;
    public static final int SYMBOLOGY_UPCA = 3;
    public static final int SYMBOLOGY_UPCE = 4;
    public static final int SYMBOLOGY_CODE11 = 5;
    public static final int SYMBOLOGY_CODE128 = 6;
    public static final int SYMBOLOGY_CODE39 = 7;
    public static final int SYMBOLOGY_CODE93 = 8;
    public static final int SYMBOLOGY_INTERLEAVED_2_OF_5 = 9;
    public static final int SYMBOLOGY_QR = 10;
    public static final int SYMBOLOGY_DATA_MATRIX = 11;
    public static final int SYMBOLOGY_MSI_PLESSEY = 12;
    public static final int SYMBOLOGY_PDF417 = 13;
    public static final int SYMBOLOGY_GS1_DATABAR = 14;
    public static final int SYMBOLOGY_GS1_DATABAR_EXPANDED = 15;
    public static final int SYMBOLOGY_GS1_DATABAR_LIMITED = 16;
    public static final int SYMBOLOGY_CODABAR = 17;
    public static final int SYMBOLOGY_AZTEC = 18;
    public static final int SYMBOLOGY_MAXICODE = 19;
    public static final int SYMBOLOGY_TWO_DIGIT_ADD_ON = 20;
    public static final int SYMBOLOGY_FIVE_DIGIT_ADD_ON = 21;

    public static final int[] ALL_SYMBOLOGIES = {SYMBOLOGY_EAN13, SYMBOLOGY_EAN8, SYMBOLOGY_UPCA,
            SYMBOLOGY_UPCE, SYMBOLOGY_CODE11, SYMBOLOGY_CODE128, SYMBOLOGY_CODE39, SYMBOLOGY_CODE93,
            SYMBOLOGY_INTERLEAVED_2_OF_5, SYMBOLOGY_QR, SYMBOLOGY_DATA_MATRIX, SYMBOLOGY_MSI_PLESSEY,
            SYMBOLOGY_PDF417, SYMBOLOGY_GS1_DATABAR, SYMBOLOGY_GS1_DATABAR_EXPANDED,
            SYMBOLOGY_GS1_DATABAR_LIMITED, SYMBOLOGY_CODABAR, SYMBOLOGY_AZTEC, SYMBOLOGY_MAXICODE,
            SYMBOLOGY_TWO_DIGIT_ADD_ON, SYMBOLOGY_FIVE_DIGIT_ADD_ON};

    private final int symbology;
    private final byte[] rawData;
    private final Quadrilateral location;
    private final boolean recognized;
    private final boolean gs1DataCarrier;

    public Barcode(int symbology, byte[] rawData, Quadrilateral location, boolean recognized, boolean gs1DataCarrier) {
        this.symbology = symbology;
        this.rawData = rawData;
        this.location = location;
        this.recognized = recognized;
        this.gs1DataCarrier = gs1DataCarrier;
    }

    public int getSymbology() {
        return symbology;
    }

    public String getData() {
        return new String(rawData, StandardCharsets.UTF_8);
    }

    public byte[] getRawData() {
        return rawData;
    }

    public Quadrilateral getLocation() {
        return location;
    }

    public boolean isRecognized() {
        return recognized;
    }

    public boolean isGs1DataCarrier() {
        return gs1DataCarrier;
    }
}
