// Stand-in for the barcode scanner SDK's SymbologySettings (com.belritra.recognition): the
// settings of one symbology, changed in place.
package com.belritra.recognition;

public class SymbologySettings {

    public static final int CHECKSUM_NONE = 0;
    public static final int CHECKSUM_MOD_10 = 0x1;
    public static final int CHECKSUM_MOD_11 = 0x2;
    public static final int CHECKSUM_MOD_47 = 0x4;
    public static final int CHECKSUM_MOD_43 = 0x8;
    public static final int CHECKSUM_MOD_103 = 0x10;
    public static final int CHECKSUM_MOD_1010 = 0x20;
    public static final int CHECKSUM_MOD_1110 = 0x40;

    private boolean enabled;
    private boolean colorInvertedEnabled;
    private int checksums = CHECKSUM_NONE;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isColorInvertedEnabled() {
        return colorInvertedEnabled;
    }

    public void setColorInvertedEnabled(boolean enabled) {
        colorInvertedEnabled = enabled;
    }

    public int getChecksums() {
        return checksums;
    }

    public void setChecksums(int checksums) {
        this.checksums = checksums;
    }
}
