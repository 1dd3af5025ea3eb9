/*
 * Holds per-device camera settings and picks a profile subclass from a model string. create()
 * checks model strings in a fixed order and returns the first matching special profile. Any other
 * model gets a standard profile whose torch, continuous-focus and macro flags and exposure floor
 * are derived from the model. Each subclass implements setupCameraParameters, usually by clamping
 * the requested exposure bias to the profile's floor and choosing a preview fps range through the
 * shared static helpers. At construction the profile also records the first front and back camera
 * indices, whether the device counts as a tablet, and whether a TextureView should be used.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

/**
 * The DeviceProfile class sets device specific camera settings.
 */
public abstract class SbDeviceProfile {

    private boolean mIsTablet = false;
    private boolean mDisableTorch = false;
    private boolean mDisableContinuous = false;
    private boolean mDisableMacro = false;
    private float mMinExposureTargetBias = 0.0f;
    /**
     * True only from API 16 upward, and only when isCyanogenMod() finds no match in the OS version
     * or build host.
     */
    private boolean mUseTextureView = Build.VERSION.SDK_INT >= 16 && !isCyanogenMod();
    /**
     * Left true here; it is protected so that subclasses can clear it.
     */
    protected boolean mCustomMeteringAreaSupported = true;
    /**
     * These initializers run on every construction, before the constructor body. Each one asks the
     * camera service for camera info, so creating a profile costs several camera queries.
     */
    private int mFrontCamera = getFirstFrontCamera();
    private int mBackCamera = getFirstBackCamera();

    /**
     * Create a new device profile with the given settings.
     *
     * @param disableTorch
     *            True if the torch should be disabled by default, false if not.
     * @param disableContinuous
     *            True if the continuous focusing should be disabled by default,
     *            false if not.
     * @param disableMacro
     *            True if macro focusing should be disabled by default, false if
     *            not.
     * @param minExposureTargetBias
     *            The minimum exposure target bias, should be negative.
     */
    /* package */SbDeviceProfile(
            final Context ctx,
            final boolean disableTorch, final boolean disableContinuous,
            final boolean disableMacro, final float minExposureTargetBias) {
        // Needs an Activity as ctx whenever the screen is large or bigger, because isTabletDevice
        // casts it in that case.
        mIsTablet = isTabletDevice(ctx);
        mDisableTorch = disableTorch;
        mDisableContinuous = disableContinuous;
        mDisableMacro = disableMacro;
        mMinExposureTargetBias = minExposureTargetBias;
    }

    /**
     * Create a new device profile with the given continuous focusing capability.
     *
     * @param disableContinuous
     *            True if the continuous focusing should be disabled by default,
     *            false if not.
     */
    /* package */SbDeviceProfile(final Context ctx, final boolean disableContinuous) {
        this(ctx, false, disableContinuous, false, 0.0f);
    }

    /**
     * Create a new device profile with default settings.
     */
    /* package */SbDeviceProfile(final Context ctx) {
        this(ctx, false, false, false, 0.0f);
    }

    final boolean shouldUseTextureView() {
        return mUseTextureView;
    }

    /**
     * Set up the camera parameters to the profile.
     *
     * @param parameters
     *            The parameters to set up.
     * @param exposureTargetBias
     *            The exposure bias to set.
     */
    public abstract void setupCameraParameters(Camera.Parameters parameters, float exposureTargetBias);

    /**
     * The legacy strategy is the default; subclasses may override this, as the high-density
     * strategy does in another profile.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }

    /**
     * A substring match against both the os.version system property and Build.HOST.
     */
    private boolean isCyanogenMod() {
        return System.getProperty("os.version").contains("cyanogenmod")
                || Build.HOST.contains("cyanogenmod");
    }

    /**
     * Checks run in order and the first match returns. A model matched by an earlier special
     * profile therefore never reaches the flag and bias logic below. Prefix checks use
     * case-sensitive startsWith; the named lists mostly use equalsIgnoreCase.
     */
    public static SbDeviceProfile create(final Context ctx, final String deviceModel) {
        if (deviceModel.startsWith("SM-G388")) {
            return new SbXcover3Profile(ctx, -2);
        }

        if (deviceModel.startsWith("i9000")) {
            return new SbXcover3Profile(ctx, -1);
        }

        if (isGalaxyS5Like(deviceModel)) {
            return new SbGalaxySxProfile(ctx);
        }

        if (isGalaxyCorePlus(deviceModel)) {
            return new SbGalaxyCorePlusProfile(ctx);
        }

        if (isGlass(deviceModel)) {
            return new SbGlassProfile(ctx);
        }

        if (isNexus5(deviceModel) || isNexus6P(deviceModel)) {
            return new SbNexus5Profile(ctx);
        }

        // Each flag is a separate set of exact, case-sensitive model names, and one model may
        // appear in several. For example "HTC One X" sets all three flags, while "LG-P880"
        // disables only macro. Macro also turns off for any device whose Build.BRAND matches,
        // whatever the model string.
        final boolean disableTorch = deviceModel.equals("GT-P1000") || deviceModel.equals("HTC One X");
        // Continuous focus is disabled only for the model named here.
        final boolean disableContinuous = deviceModel.equals("HTC One X");
        final boolean disableMacro = deviceModel.equals("M100") ||
                deviceModel.equals("HTC One X") ||
                Build.BRAND.equalsIgnoreCase("kyocera") ||
                deviceModel.equals("LG-P880") ||
                isGalaxyS6(deviceModel);

        // This value is passed as the profile's minimum exposure bias, so it acts as a floor in
        // setupCameraParameters, not as the bias that is applied. For example "GT-I9300" gets
        // -1.0, so a request of -2.0 is raised to -1.0 while 0.0 passes through.
        float exposureTargetBias = 0.0f;

        if (isGalaxyS3(deviceModel) || isGalaxyS4(deviceModel) || isGalaxyS5Like(deviceModel)
                || isGalaxyS6(deviceModel)) {
            exposureTargetBias = -1.0f;
        }

        return new SbStandardProfile(ctx, disableTorch, disableContinuous, disableMacro, exposureTargetBias);
    }

    public static boolean isNexus5(final String deviceModel) {
        return deviceModel.equalsIgnoreCase("Nexus 5");
    }

    public static boolean isNexus6P(final String deviceModel) {
        return deviceModel.equalsIgnoreCase("Nexus 6P");
    }

    public static boolean isNexus6(final String deviceModel) {
        return deviceModel.equalsIgnoreCase("Nexus 6");
    }

    public static boolean isGalaxyS3(final String deviceModel) {
        return deviceModel.equalsIgnoreCase("SGH-T999") ||
                deviceModel.equalsIgnoreCase("SCH-I535") ||
                deviceModel.equalsIgnoreCase("SPH-L710T") ||
                deviceModel.equalsIgnoreCase("SGH-I748") ||
                deviceModel.equalsIgnoreCase("Gravity") ||
                deviceModel.equalsIgnoreCase("SCH-L710") ||
                deviceModel.equalsIgnoreCase("SPH-L710") ||
                deviceModel.equalsIgnoreCase("SC-06D") ||
                deviceModel.equalsIgnoreCase("GravityQuad") ||
                deviceModel.equalsIgnoreCase("SHV-E210S") ||
                deviceModel.equalsIgnoreCase("SCH-R530M") ||
                deviceModel.equalsIgnoreCase("GT-I9300T") ||
                deviceModel.equalsIgnoreCase("SHV-E210K") ||
                deviceModel.equalsIgnoreCase("GT-I9300") ||
                deviceModel.equalsIgnoreCase("SCH-S968C") ||
                deviceModel.equalsIgnoreCase("GT-I9305") ||
                deviceModel.equalsIgnoreCase("SGH-T999N") ||
                deviceModel.equalsIgnoreCase("SHV-E210L") ||
                deviceModel.equalsIgnoreCase("SCH-I939") ||
                deviceModel.equalsIgnoreCase("SGH-T999V") ||
                deviceModel.equalsIgnoreCase("SCH-R530C") ||
                deviceModel.equalsIgnoreCase("SC-03E") ||
                deviceModel.equalsIgnoreCase("SCH-S960L") ||
                deviceModel.equalsIgnoreCase("SGH-T999L") ||
                deviceModel.equalsIgnoreCase("SCH-R530U") ||
                deviceModel.equalsIgnoreCase("SGH-I747M") ||
                deviceModel.equalsIgnoreCase("GT-I9308") ||
                deviceModel.equalsIgnoreCase("GT-I9305T") ||
                deviceModel.equalsIgnoreCase("SCH-I939D") ||
                deviceModel.equalsIgnoreCase("SCH-R530X") ||
                deviceModel.equalsIgnoreCase("SAMSUNG-SGH-I747") ||
                deviceModel.equalsIgnoreCase("SHW-M440S") ||
                deviceModel.equalsIgnoreCase("SCH-I535PP") ||
                deviceModel.equalsIgnoreCase("GT-I9305N");
    }

    public static boolean isGalaxyS4(final String deviceModel) {
        return (deviceModel.equalsIgnoreCase("GT-I9500") || deviceModel.equalsIgnoreCase("GT-I9502"))
                || deviceModel.equalsIgnoreCase("GT-I9505") || deviceModel.equalsIgnoreCase("SC-04E")
                || deviceModel.equalsIgnoreCase("SCH-I545") || deviceModel.equalsIgnoreCase("SCH-I959")
                || deviceModel.equalsIgnoreCase("SCH-R970") || deviceModel.equalsIgnoreCase("SGH-I337")
                || deviceModel.equalsIgnoreCase("SGH-M919") || deviceModel.equalsIgnoreCase("SHV-E300K")
                || deviceModel.equalsIgnoreCase("SHV-E300S") || deviceModel.equalsIgnoreCase("SPH-L720");
    }

    public static boolean isGalaxyS5(final String deviceModel) {
        return deviceModel.startsWith("SM-G900") || deviceModel.startsWith("GT-I9600");
    }

    /**
     * Covers the prefixes of isGalaxyS5 plus two further prefixes and two exact carrier-prefixed
     * names, compared without regard to case.
     */
    public static boolean isGalaxyS5Like(final String deviceModel) {
        return isGalaxyS5(deviceModel)
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G870A")
                || deviceModel.startsWith("SM-G870")
                || deviceModel.startsWith("SM-G800")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G800A");
    }

    public static boolean isGalaxyS6(final String deviceModel) {
        return deviceModel.startsWith("SM-G925")
                || deviceModel.startsWith("SM-G920")
                || deviceModel.equalsIgnoreCase("SCV31")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G925A")
                || deviceModel.equalsIgnoreCase("404SC")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G920AZ")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G920A")
                || deviceModel.equalsIgnoreCase("SAMSUNG-SM-G890A");
    }

    public static boolean isGalaxyCorePlus(final String deviceModel) {
        return deviceModel.startsWith("SM-G350");
    }

    public static boolean isGlass(final String deviceModel) {
        // Checks Build.MODEL rather than the given model
        return Build.MODEL.startsWith("Glass");
    }

    public boolean hasFrontCamera() {
        // 0 is the first camera, so should be >= 0
        return mFrontCamera >= 0;
    }

    public int getFrontCamera() {
        return mFrontCamera;
    }

    public int getBackCamera() {
        return mBackCamera;
    }

    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return mMinExposureTargetBias;
    }

    /**
     * Any index other than CAMERA_FACING_BACK, including values that are not valid facings, is
     * treated as a front-camera query.
     */
    public boolean hasCamera(final int idx) {
        if (idx == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return hasBackCamera();
        } else {
            return hasFrontCamera();
        }
    }

    /**
     * Returns the lowest camera index whose facing is front, or -1 below API 9 or when none is
     * found. A camera whose info query throws is logged and skipped, so the search goes on with
     * the next index.
     */
    private static int getFirstFrontCamera() {
        if (Build.VERSION.SDK_INT < 9) {
            return -1;
        }

        final int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            try {
                final android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return i;
                }
            } catch (final Exception exc) {
                exc.printStackTrace();
            }
        }

        return -1; // No front camera
    }

    /**
     * Same scan as getFirstFrontCamera, but it matches back-facing cameras.
     */
    private static int getFirstBackCamera() {
        if (Build.VERSION.SDK_INT < 9) {
            return -1;
        }

        final int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            try {
                final android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (final Exception exc) {
                exc.printStackTrace();
            }
        }

        return -1; // No back camera
    }

    private static boolean isTabletDevice(final Context ctx) {
        // Test screen size
        boolean isTablet = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (isTablet) {
            final DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Check against list of known tablet densities
            isTablet = isTablet
                    && (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH);
        }

        return isTablet;
    }

    /**
     * Returns off when the profile disables the torch or the device reports neither torch nor on.
     * Otherwise torch is preferred over on.
     */
    public String getFlashModeForTorch(final Camera.Parameters params) {
        if (mDisableTorch) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        final List<String> modes = params.getSupportedFlashModes();
        // Neither torch nor on is supported
        if (modes == null || (!modes.contains(Camera.Parameters.FLASH_MODE_TORCH) && !modes.contains(Camera.Parameters.FLASH_MODE_ON))) {
            return Camera.Parameters.FLASH_MODE_OFF;
        }

        if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return Camera.Parameters.FLASH_MODE_TORCH;
        } else {
            return Camera.Parameters.FLASH_MODE_ON;
        }
    }

    /**
     * Uses the default display's width and height, which follow its current rotation.
     */
    public static Point getDisplaySize(final Context ctx) {
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        final Point size = new Point();

        size.set(display.getWidth(), display.getHeight());

        return size;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }

    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    public boolean isCustomMeteringAreaSupported() {
        return mCustomMeteringAreaSupported;
    }

    public static boolean isGalaxyNoteOne(final String deviceModel) {
        // Some entries use endsWith, so carrier-prefixed names match as well, for example
        // "SAMSUNG-SGH-I717". Others require an exact, case-sensitive match.
        return deviceModel.startsWith("GT-N7000")
                || deviceModel.startsWith("GT-N7005")
                || deviceModel.startsWith("SHV-E160")
                || deviceModel.endsWith("SGH-I717")
                || deviceModel.equals("SC-05D")
                || deviceModel.endsWith("SGH-T879")
                || deviceModel.equals("GT-I9220")
                || deviceModel.equals("GT-I9228")
                || deviceModel.equals("SCH-I889");
    }

    /**
     * Ranges are in thousandths of a frame per second. The method keeps ranges whose maximum is at
     * most maxRate, prefers the highest maximum, and breaks ties by the highest minimum. With
     * [7000,30000], [15000,30000] and [30000,60000] and a maxRate of 30000 it picks [15000,30000].
     * If every range is above maxRate, the parameters are left unchanged.
     */
    protected static void setHighestAvailablePreviewFrameRate(final Camera.Parameters params,
            final int maxRate, final boolean fixed) {
        final List<int[]> ranges = params.getSupportedPreviewFpsRange();

        if (ranges.size() == 0) {
            return;
        }

        int[] bestRange = null;
        for (final int[] range : ranges) {
            if (range[1] > maxRate) {
                continue;
            }

            if (bestRange == null) {
                bestRange = range;
            } else {
                if (range[1] > bestRange[1]) {
                    bestRange = range;
                } else if (range[1] == bestRange[1] && range[0] > bestRange[0]) {
                    bestRange = range;
                }
            }
        }

        if (bestRange != null) {
            // Fixed mode locks both ends to the chosen maximum, so [15000,30000] becomes 30000 to
            // 30000.
            if (fixed) {
                params.setPreviewFpsRange(bestRange[1], bestRange[1]);
            } else {
                params.setPreviewFpsRange(bestRange[0], bestRange[1]);
            }
        }
    }

    /**
     * Converts a bias in EV into compensation steps, rounding to the nearest step, then clamps it
     * to the device's range. With a step of 0.5 and a bias of -1.0 the target is -2; with a range
     * of -4 to 4 it stays -2. A device reporting min and max of 0 always gets 0.
     */
    protected static void setExposureTargetBias(final Camera.Parameters parameters, final float exposure) {
        final int minExposureCompensation = parameters.getMinExposureCompensation();
        final int maxExposureCompensation = parameters.getMaxExposureCompensation();
        final float exposureCompensationStep = parameters.getExposureCompensationStep();
        final int targetExposureCompensation = Math.round(exposure / exposureCompensationStep);

        parameters.setExposureCompensation(Math.min(maxExposureCompensation, Math.max(minExposureCompensation, targetExposureCompensation)));
    }

}
