// Stand-in for the barcode scanner SDK's native engine bindings (com.belritra.recognition.Native):
// the engine is native code that can't run here; only the preset id the settings ask for.
package com.belritra.recognition;

public class Native {

    private static final int PRESET_ENABLE_PRE4_6_SETTINGS = 1;

    public static int SC_HIDDEN_PRESET_ENABLE_PRE4_6_SETTINGS_get() {
        return PRESET_ENABLE_PRE4_6_SETTINGS;
    }
}
