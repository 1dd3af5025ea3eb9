/*
 * Runs a full-screen barcode scanner that returns the first scanned code to its caller as an
 * activity result. Camera permission is checked in onCreate: if it is already held, the picker is
 * built at once; otherwise it is requested and the picker is built in the permission callback. The
 * flags wasGranted and wasResumed let either onResume or the permission callback start scanning,
 * whichever runs second. Scanning therefore starts only when the activity is both in the
 * foreground and permitted. A refused permission ends the activity with RESULT_CANCELED.
 */
package ch.abacus.android.lib.barcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import ch.abacus.android.lib.util.android.PermissionUtils;

import com.zenberix.scanditsdk.BelritraSDKAutoAdjustingBarcodePicker;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;

public class BarcodeActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request.
     */
    protected static final int REQUEST_PERMISSION = 1;

    private static final String TAG = BarcodeActivity.class.getName();

    /**
     * Intent extra key for the returned barcode string, prefixed with the class name so it cannot
     * clash with other extras.
     */
    public static final String EXTRA_BARCODE = TAG + ":barcode";
    private BelritraSDKAutoAdjustingBarcodePicker picker;
    /**
     * True once camera permission is known; onResume reads it to decide whether a picker exists to
     * start.
     */
    private boolean wasGranted;
    /**
     * True between onResume and onPause, so a late permission grant knows whether to start
     * scanning immediately.
     */
    private boolean wasResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            wasGranted = true;
            createPicker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    /**
     * Builds the picker, wires its scan callback and makes it the whole content view; it runs only
     * after permission is granted, since onResume and onPause act on picker.
     */
    private void createPicker() {
        picker = new BelritraSDKAutoAdjustingBarcodePicker(this, "YOUR_BELRITRA_APP_KEY", 0);
        picker.getOverlayView().addListener(new BelritraSDKListener() {
            @Override
            public void didScanBarcode(String barcode, String symbology) {
                // The first scan finishes the activity, so each launch returns at most one
                // barcode.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_BARCODE, barcode);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void didManualSearch(String s) {

            }

            @Override
            public void didCancel() {

            }
        });
        setContentView(picker);
    }

    @Override
    protected void onPause() {
        // picker is still null here while permission has not been granted.
        if (picker != null) {
            picker.stopScanning();
        }
        wasResumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:
                wasGranted = PermissionUtils.isGranted(Manifest.permission.CAMERA, permissions, grantResults);
                if (wasGranted) {
                    createPicker();
                    // If onResume already ran before the grant arrived, it skipped startScanning
                    // because wasGranted was false, so scanning is started here instead.
                    if (wasResumed) {
                        picker.startScanning();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);

                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wasResumed = true;
        if (wasGranted) {
            picker.startScanning();
        }
    }
}
