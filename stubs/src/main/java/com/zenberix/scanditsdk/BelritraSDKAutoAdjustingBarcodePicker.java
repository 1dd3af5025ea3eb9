// Stand-in for the barcode scanner SDK's barcode picker (com.zenberix.scanditsdk): the camera
// preview with the native engine behind it, both of which can't run here. The SDK checks the app
// key it is built with; that check stays in force and this stand-in accepts no key, so scanning
// never starts and no code is delivered. Starting, pausing and stopping are safe to call.
package com.zenberix.scanditsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberix.scanditsdk.interfaces.BelritraSDK;

public class BelritraSDKAutoAdjustingBarcodePicker extends RelativeLayout implements BelritraSDK {

    private static final String TAG = "BelritraBarcodeScanner";

    private final BelritraSDKOverlayView overlayView;

    public BelritraSDKAutoAdjustingBarcodePicker(Context context, String appKey, int cameraFacingPreference) {
        super(context);
        setBackgroundColor(Color.BLACK);
        Log.w(TAG, "App key not accepted: the scanner stays off.");
        TextView notice = new TextView(context);
        notice.setText("Barcode scanner not licensed");
        notice.setTextColor(Color.WHITE);
        notice.setGravity(Gravity.CENTER);
        addView(notice, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlayView = new BelritraSDKOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public BelritraSDKOverlayView getOverlayView() {
        return overlayView;
    }

    public void restrictActiveScanningArea(boolean restrict) {
    }

    @Override
    public void startScanning() {
    }

    @Override
    public void stopScanning() {
    }

    @Override
    public void pauseScanning() {
    }

    @Override
    public void resumeScanning() {
    }
}
