/*
 * Embeds a barcode scanner as a support fragment and reports scans or a cancellation through
 * OnBarcodeListener. Bit flags read from the arguments choose its behaviour: SCAN_MODE_MULTIPLE
 * keeps the fragment open after a scan. SCAN_MODE_CLICK_FOR_SCAN keeps the picker paused until a
 * scan button or startScanning() arms it for one scan. Permission is requested in onCreate, the
 * picker is built in onCreateView and its listener is added in onViewCreated. onResume and the
 * permission callback coordinate through wasGranted, wasResumed and permissionWasDenied, so
 * scanning starts, or the fragment cancels, only while it is resumed. setOnBarcodeListener must be
 * called before a scan or cancellation can occur, because both paths call the listener directly.
 */
package ch.abacus.android.lib.barcode.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.abacus.android.lib.util.android.PermissionUtils;

import com.zenberix.scanditsdk.BelritraSDKAutoAdjustingBarcodePicker;
import com.zenberix.scanditsdk.interfaces.BelritraSDKListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BarcodeFragment extends Fragment {
    public static final String TAG = BarcodeFragment.class.getName();
    /**
     * Flags combine with OR: 0x3 enables both modes, while 0 gives a single scan that starts
     * automatically.
     */
    public static final int SCAN_MODE_MULTIPLE = 0x1;
    public static final int SCAN_MODE_CLICK_FOR_SCAN = 0x2;
    private static final int REQUEST_PERMISSION = 1;
    private static final String SCAN_MODE_FLAGS_KEY = TAG + ":scanModeFlags";
    private static final String SCAN_BUTTON_TEXT_STRINGRES_KEY = TAG + ":scanButtonTexStringRes";
    private BelritraSDKAutoAdjustingBarcodePicker picker;
    private OnBarcodeListener onBarcodeListener;
    /**
     * Read once in onCreate from the arguments; it stays 0 when no arguments were given.
     */
    private int scanModeFlags;
    /**
     * Set when a click-for-scan scan is armed; the next accepted result clears it, so each arming
     * yields at most one barcode.
     */
    private boolean scanning;
    /**
     * Stays null unless click-for-scan is on and a non-zero text resource was supplied.
     */
    private TextView scanButton;
    private boolean wasGranted;
    private boolean wasResumed;
    private boolean permissionWasDenied; // if permission was denied when fragment was not resument

    public BarcodeFragment() {
    }

    /**
     * Pass 0 as the text resource to get no scan button; click-for-scan must then be armed through
     * startScanning().
     */
    public static BarcodeFragment newInstance(@ScanMode int scanModeFlags, @StringRes int scanButtonTextStringRes) {
        Bundle args = getArgumentBundle(scanModeFlags, scanButtonTextStringRes);
        BarcodeFragment barcodeFragment = new BarcodeFragment();
        barcodeFragment.setArguments(args);
        return barcodeFragment;
    }

    /**
     * The argument keys are private, so this is the only way for callers to build arguments for a
     * fragment they instantiate themselves.
     */
    public static Bundle getArgumentBundle(@ScanMode int scanModeFlags, @StringRes int scanButtonTextStringRes) {
        Bundle args = new Bundle();
        args.putInt(SCAN_MODE_FLAGS_KEY, scanModeFlags);
        args.putInt(SCAN_BUTTON_TEXT_STRINGRES_KEY, scanButtonTextStringRes);

        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            scanModeFlags = args.getInt(SCAN_MODE_FLAGS_KEY, 0);
        }

        permissionWasDenied = false;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            wasGranted = true;
        } else {
            // The fragment's own requestPermissions routes the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The picker is the fragment's root view; addScanButton and setOverlay treat its overlay
        // as a RelativeLayout.
        picker = new BelritraSDKAutoAdjustingBarcodePicker(getActivity(), "YOUR_BELRITRA_APP_KEY", 0);
        picker.getOverlayView().setGuiStyle(1);
        picker.restrictActiveScanningArea(true);
        picker.getOverlayView().setBeepEnabled(true);
        picker.getOverlayView().setVibrateEnabled(true);

        if (isScanModeClickForScan() && getScanButtonResId() != 0) {
            addScanButton();
        }
        return picker;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        picker.getOverlayView().addListener(new BelritraSDKListener() {
            @Override
            public void didScanBarcode(String barcode, String symbology) {
                // A scan is accepted when click-for-scan is off, or when it is on and armed. For
                // flags 0x2: a tap sets scanning, the first scan is delivered, scanning is
                // cleared, the button reappears and the picker pauses.
                if (!isScanModeClickForScan() || scanning) {
                    scanning = false;
                    onBarcodeListener.onBarcodeScanned(barcode);
                    // Without SCAN_MODE_MULTIPLE, the fragment removes itself from the back stack
                    // after the listener has received the first barcode.
                    if (!isScanModeMultiple()) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }

                    // In click-for-scan mode, the button is restored and the picker paused, so the
                    // next scan needs another tap.
                    if (isScanModeClickForScan()) {
                        if (scanButton != null) {
                            scanButton.setAlpha(1);
                            scanButton.setVisibility(View.VISIBLE);
                        }
                        picker.pauseScanning();
                    }
                }
            }

            @Override
            public void didManualSearch(String s) {
            }

            @Override
            public void didCancel() {
            }
        });
    }

    public void setOnBarcodeListener(@Nullable OnBarcodeListener onBarcodeListener) {
        this.onBarcodeListener = onBarcodeListener;
    }

    @Override
    public void onPause() {
        if (picker != null) {
            picker.stopScanning();
        }
        wasResumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        wasResumed = true;
        if (wasGranted) {
            // Starting and then pausing at once brings up the camera without decoding, until the
            // button or startScanning() resumes it.
            if (isScanModeClickForScan()) {
                picker.startScanning();
                picker.pauseScanning();
            } else {
                picker.startScanning();
            }
        } else if (permissionWasDenied) {
            canceled();
        }
    }

    /**
     * Adds a caller-supplied view stretched over the picker's overlay; it needs the picker, so
     * call it only after onCreateView.
     */
    public void setOverlay(View overlayView) {
        RelativeLayout relativeLayout = ((RelativeLayout) picker.getOverlayView());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(overlayView, layoutParams);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not checked, so any permission result delivered here is read for the
        // camera grant.
        wasGranted = PermissionUtils.isGranted(Manifest.permission.CAMERA, permissions, grantResults);
        if (wasGranted) {
            // If the fragment is not yet resumed, onResume starts scanning later, because
            // wasGranted is now true.
            if (wasResumed) {
                picker.startScanning();
            }
        } else {
            // Cancelling pops the back stack, so while the fragment is not resumed it is deferred
            // through permissionWasDenied until onResume.
            if (wasResumed) {
                canceled();
            } else {
                permissionWasDenied = true;
            }
        }
    }

    /**
     * Arms a single scan from code, like tapping the scan button but without hiding it.
     */
    public void startScanning() {
        scanning = true;
        picker.resumeScanning();
    }

    private void addScanButton() {
        final RelativeLayout relativeLayout = ((RelativeLayout) picker.getOverlayView());
        scanButton = new TextView(getContext());
        scanButton.setText(getString(getScanButtonResId()));
        scanButton.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        scanButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        scanButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        scanButton.setPadding(15, 15, 15, 15);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanButton.setVisibility(View.INVISIBLE);
                scanning = true;
                picker.resumeScanning();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = 50;

        relativeLayout.addView(scanButton, params);
    }

    /**
     * Notifies the listener first, then removes the fragment by popping the activity's back stack
     * immediately.
     */
    private void canceled() {
        onBarcodeListener.onBarcodeScanCanceled();
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Tests only the multiple-scan bit, ignoring the others: flags 0x3 give true, flags 0x2 give
     * false.
     */
    private boolean isScanModeMultiple() {
        return (scanModeFlags & SCAN_MODE_MULTIPLE) == SCAN_MODE_MULTIPLE;
    }

    private boolean isScanModeClickForScan() {
        return (scanModeFlags & SCAN_MODE_CLICK_FOR_SCAN) == SCAN_MODE_CLICK_FOR_SCAN;
    }

    /**
     * Read from the arguments on each call rather than cached; 0 means no button text was
     * supplied.
     */
    @StringRes
    private int getScanButtonResId() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getInt(SCAN_BUTTON_TEXT_STRINGRES_KEY, 0);
        }
        return 0;
    }

    public interface OnBarcodeListener {
        void onBarcodeScanned(String barcode);

        void onBarcodeScanCanceled();
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {SCAN_MODE_MULTIPLE, SCAN_MODE_CLICK_FOR_SCAN})
    public @interface ScanMode {
    }
}
