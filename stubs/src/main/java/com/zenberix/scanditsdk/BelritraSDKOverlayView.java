// Stand-in for the barcode scanner SDK's overlay view (com.zenberix.scanditsdk): the layer over the
// camera preview that the app adds its own views to and that tells listeners of scans. No scan
// comes here (see BelritraSDKAutoAdjustingBarcodePicker), so there is nothing to beep, vibrate or
// draw for.
package com.zenberix.scanditsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;

import java.util.ArrayList;
import java.util.List;

public class BelritraSDKOverlayView extends RelativeLayout {

    private final List<BelritraSDKListener> listeners = new ArrayList<>();

    BelritraSDKOverlayView(Context context) {
        super(context);
    }

    public void addListener(BelritraSDKListener listener) {
        listeners.add(listener);
    }

    public void setGuiStyle(int guiStyle) {
    }

    public void setBeepEnabled(boolean enabled) {
    }

    public void setVibrateEnabled(boolean enabled) {
    }
}
