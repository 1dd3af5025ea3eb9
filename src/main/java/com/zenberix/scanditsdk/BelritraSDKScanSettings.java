package com.zenberix.scanditsdk;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;
import com.belritra.barcodepicker.ScanSettings;
import com.belritra.barcodepicker.internal.ScanSettingsHelper;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.Native;
import com.belritra.recognition.SymbologySettings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Convenience class to modify the ScanSettings in one place
 */
public class BelritraSDKScanSettings {

    private final ScanSettings mSettings;

    /**
     * Private so instances come only from the static factories, which all start from the pre-4.6
     * preset.
     */
    private BelritraSDKScanSettings() {
        // Create ScanSettings with enabled pre 4.6 settings
        mSettings = ScanSettings.createWithPreset(Native.SC_HIDDEN_PRESET_ENABLE_PRE4_6_SETTINGS_get());
    }

    public void setWorkingRange(WorkingRange workingRange) {
        // Only the two listed ranges are mapped to the raw values 1 and 2; any other constant
        // leaves the current working range unchanged.
        switch (workingRange) {
            case STANDARD_RANGE:
                mSettings.setWorkingRange(1);
                break;
            case LONG_RANGE:
                mSettings.setWorkingRange(2);
                break;
        }
    }

    public WorkingRange getWorkingRange() {
        // Any raw value other than 2, including values set through the underlying ScanSettings
        // directly, reads back as STANDARD_RANGE.
        if (mSettings.getWorkingRange() == 2) {
            return WorkingRange.LONG_RANGE;
        } else {
            return WorkingRange.STANDARD_RANGE;
        }
    }

    /**
     * Only enables; symbologies not in the array keep their current state, and an empty array
     * changes nothing.
     */
    public void enableSymbologies(Symbology[] symbologys) {
        for (Symbology symbology : symbologys) {
            mSettings.setSymbologyEnabled(ScanSettingsHelper.oldToNewSymbology(symbology), true);
        }
    }

    public boolean isSymbologyEnabled(Symbology symbology) {
        return mSettings.isSymbologyEnabled(ScanSettingsHelper.oldToNewSymbology(symbology));
    }

    public void enableSymbology(Symbology symbology) {
        mSettings.setSymbologyEnabled(ScanSettingsHelper.oldToNewSymbology(symbology), true);
    }

    public Set<Symbology> getEnabledSymbologies() {
        HashSet<Symbology> enabledSymbologies = new HashSet<Symbology>();
        // Walks every old-style Symbology constant and asks the wrapped settings, so the result
        // reflects changes made through getScanSettings() as well.
        for(Symbology symbology : Symbology.values()) {
            if(this.isSymbologyEnabled(symbology)) {
                enabledSymbologies.add(symbology);
            }
        }
        return enabledSymbologies;
    }

    /**
     * Returns a BelritraSDKScanSettings object configured with the pre 4.6 preset, without
     * changing any symbology.
     * @return An instance of BelritraSDKScanSettings.
     */
    public static BelritraSDKScanSettings getPre43DefaultSettings() {
        return new BelritraSDKScanSettings();
    }

    /**
     * Returns a BelritraSDKScanSettings object configured with all supported symbologies disabled.
     * @return An instance of BelritraSDKScanSettings.
     */
    public static BelritraSDKScanSettings getDefaultSettings() {
        BelritraSDKScanSettings scanSettings = new BelritraSDKScanSettings();
        // The pre-4.6 preset may enable some symbologies, so each one in Barcode.ALL_SYMBOLOGIES
        // is switched off explicitly.
        for (int symbology : Barcode.ALL_SYMBOLOGIES) {
            scanSettings.mSettings.setSymbologyEnabled(symbology, false);
        }

        return scanSettings;
    }

    /**
     * Enable or disable inverted color scanning for Data Matrix and QR symbologies.
     *
     * When inverted color scanning is enabled both 1D and 2D scanners look for barcodes with inverted
     * colors in addition to the normal format. This increases the amount of computation that needs
     * to be done.
     * @param enable Enables/Disables inverted color scanning for Data Matrix and QR symbologies.
     */
    public void enableColorInverted2dRecognition(boolean enable) {
        // The symbology settings objects are modified in place, so the change takes effect in
        // mSettings without being set back.
        SymbologySettings symSettings =
                mSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX);
        symSettings.setColorInvertedEnabled(enable);
        symSettings = mSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR);
        symSettings.setColorInvertedEnabled(enable);
    }

    public boolean isColorInverted2dRecognitionEnabled() {
        SymbologySettings symSettings =
                mSettings.getSymbologySettings(Barcode.SYMBOLOGY_DATA_MATRIX);
        SymbologySettings qrSymSettings = mSettings.getSymbologySettings(Barcode.SYMBOLOGY_QR);
        // Reports true only when both Data Matrix and QR have inverted scanning on; if they were
        // set separately and differ, this returns false.
        return symSettings.isColorInvertedEnabled() && qrSymSettings.isColorInvertedEnabled();
    }

    public void setChecksumForSymbology(Symbology symbology, int checksumType) {
        SymbologySettings symSettings =
                mSettings.getSymbologySettings(ScanSettingsHelper.oldToNewSymbology(symbology));
        // The checksum value is translated from the old constants to the new ones here and
        // translated back in getChecksumForSymbology, so callers keep using the old values.
        symSettings.setChecksums(ScanSettingsHelper.oldToNewChecksum(checksumType));
    }

    public int getChecksumForSymbology(Symbology symbology) {
        SymbologySettings symSettings =
                mSettings.getSymbologySettings(ScanSettingsHelper.oldToNewSymbology(symbology));
        return ScanSettingsHelper.newToOldChecksum(symSettings.getChecksums());
    }

    public int getMsiPlesseyChecksumType() {
        return getChecksumForSymbology(Symbology.MSI_PLESSEY);
    }

    public void setMsiPlesseyChecksumType(int msiPlesseyChecksumType) {
        setChecksumForSymbology(Symbology.MSI_PLESSEY, msiPlesseyChecksumType);
    }

    /**
     * Returns the wrapped object itself, not a copy; changes made to it are visible through this
     * wrapper.
     */
    public ScanSettings getScanSettings() {
        return mSettings;
    }

    /**
     * Enable or disable microdatamatrix scanning. When enabled, microdatamatrix codes and
     * datamatrix codes are recognized, when disabled only datamatrix codes are recognized.
     *
     * For performance reasons we recommend to disable microdatamatrix if you're not scanning
     * any.
     */
    public void enableMicroDataMatrix(boolean enable) {
        mSettings.setMicroDataMatrixEnabled(enable);
    }

    public boolean isMicroDataMatrixEnabled() {
        return mSettings.isMicroDataMatrixEnabled();
    }

    /**
     * Define how long barcodes are cached
     * Time in milliseconds for how long a barcode should be cached for
     */
    public void setCodeCachingDuration(int duration) {
        mSettings.setCodeCachingDuration(duration);
    }

    public int getCodeCachingDuration() {
        return mSettings.getCodeCachingDuration();
    }

    /**
     * Define what amount of identical codes should be filtered
     * 0 = Report Every frame
     * -1 = Do not report the same code twice in a row
     * 3000 = Do not report the same code twice in a 3 second interval
     * 1000 - 5000 = Range to control the interval for caching the same code
     */
    public void setCodeDuplicateFilter(int codeDuplicateFilterInMs) {
        mSettings.setCodeDuplicateFilter(codeDuplicateFilterInMs);
    }

    public int getCodeDuplicateFilter() {
        return mSettings.getCodeDuplicateFilter();
    }

    public boolean is2dRecognitionForced() {
        return mSettings.isForce2dRecognitionEnabled();
    }

    public void force2dRecognition(boolean isForced) {
        mSettings.setForce2dRecognitionEnabled(isForced);
    }

    /**
     * Enables or Disables the high density mode for scanning. Only use this mode when recognising close
     * together barcodes is required, since it will take longer for individual barcodes.
     *
     * @param enable Boolean to enable or disable high density mode.
     */
    public void enableHighDensityMode(boolean enable) {
        mSettings.setHighDensityModeEnabled(enable);
    }

    /**
     * Returns whether the high density mode is enabled.
     */
    public boolean isHighDensityModeEnabled() {
        return mSettings.isHighDensityModeEnabled();
    }

    /**
     * Enables or Disables control of the restricted area within the view finder by a single touch.
     * When enabled, the user can define the restricted area by pressing at the upper and lower bound
     * of the barcode picker. When disabled, the restricted area is set to the full picker view.
     *
     * @param enable Enable or disable the restricted area mode.
     */
    public void enableRestrictedAreaScanning(boolean enable) {
        mSettings.setRestrictedAreaScanningEnabled(enable);
    }

    public boolean isRestrictedAreaScanningEnabled() {
        return mSettings.isRestrictedAreaScanningEnabled();
    }

    /**
     * Defines the height of the restricted area in percent of the current picker height.
     * The height has to be in the interval [0,1].
     */
    public void setScanningHotSpotHeight(float percent) {
        mSettings.setScanningHotSpotHeight(percent);
    }

    public float getScanningHotSpotHeight() {
        return mSettings.getScanningHotSpotHeight();
    }

    /**
     * Sets the active scanning are in percentage of the view finder.
     *
     * @param index   Set the index of the active scanning area that you want to set. There are
     *                currently only two possible active scanning areas, the default one (index 0)
     *                and the active restricted scanning area (index 1).
     * @param area    A rectangle defining the active scanning area (in percentage). You must
     *                provide values between 0-1 to each the left, top, right and bottom properties
     *                of the RectF object.
     */
    public void setActiveScanningArea(int index, RectF area) {
        mSettings.setActiveScanningArea(index, area);
    }

    public RectF getActiveScanningArea(int index) {
        return mSettings.getActiveScanningArea(index);
    }

    /**
     * This property describes the number of codes that will be recognized in one frame.
     * You can set a different maximum number of codes to scan per frame by using
     * this setter.
     *
     * Note that some decoders are not searching for all the codes defined in this property. This
     * depends mostly on the barcode type. They will not run twice just for this property. For this
     * reason it is advised to set this property to at most 2.
     *
     * @param maxNumberOfCodesPerFrame The maximum number of codes per frame that should be scanned.
     */
    public void setMaxNumCodesPerFrame(int maxNumberOfCodesPerFrame) {
        mSettings.setMaxNumberOfCodesPerFrame(maxNumberOfCodesPerFrame);
    }

    public int getMaxNumCodesPerFrame() {
        return mSettings.getMaxNumberOfCodesPerFrame();
    }

    public void setDeviceName(String deviceName) {
        mSettings.setDeviceName(deviceName);
    }

    public String getDeviceName() {
        return mSettings.getDeviceName();
    }

    public JSONObject toJSON() throws JSONException {
        return mSettings.toJSON();
    }

    public int getProperty (String name) {
        return mSettings.getProperty(name);
    }

    public void setProperty (String name, Object value) {
        mSettings.setProperty(name, value);
    }

    public int getCameraFacingPreference() {
        return mSettings.getCameraFacingPreference();
    }

    public void setCameraFacingPreference(int cameraFacingPreference) {
        mSettings.setCameraFacingPreference(cameraFacingPreference);
    }

    public void setScanningHotSpot(float x, float y) {
        mSettings.setScanningHotSpot(x, y);
    }

    public PointF getScanningHotSpot() {
        return mSettings.getScanningHotSpot();
    }

    public void setRelativeZoom(float relativeZoom) {
        mSettings.setRelativeZoom(relativeZoom);
    }

    public float getRelativeZoom() {
        return mSettings.getRelativeZoom();
    }

    public BarcodeScannerSettings getBarcodeScannerSettings() {
        return mSettings.getBarcodeScannerSettings();
    }

    // helper function to create BelritraSDKScanSettings object from a JSONObject
    public static BelritraSDKScanSettings fromJSON(JSONObject jsonObject) throws JSONException {
        // Starts from getDefaultSettings, so every symbology is off and only those listed under
        // "enabledSymbologies" end up enabled; a missing or null array leaves nothing enabled.
        BelritraSDKScanSettings settings = BelritraSDKScanSettings.getDefaultSettings();

        JSONArray symbologies = jsonObject.optJSONArray("enabledSymbologies");
        if (symbologies != null) {
            for (int symbolIndex = 0; symbolIndex < symbologies.length(); symbolIndex++) {
                // Symbology.valueOf needs the exact enum constant name and throws
                // IllegalArgumentException for any other string, so one bad entry aborts the whole
                // parse.
                settings.enableSymbology(Symbology.valueOf(symbologies.getString(symbolIndex)));
            }
        }

        if (jsonObject.has("workingRange")) {
            // Same rule as for symbologies: the string must match a WorkingRange constant name
            // exactly, or valueOf throws.
            settings.setWorkingRange(WorkingRange.valueOf(jsonObject.getString("workingRange")));
        }

        if (jsonObject.has("microDataMatrixEnabled")) {
            settings.enableMicroDataMatrix(jsonObject.getBoolean("microDataMatrixEnabled"));
        }

        if (jsonObject.has("inverted2DCodesEnabled")) {
            settings.enableColorInverted2dRecognition(jsonObject.getBoolean("inverted2DCodesEnabled"));
        }

        if (jsonObject.has("2dRecognitionForced")) {
            settings.force2dRecognition(jsonObject.getBoolean("2dRecognitionForced"));
        }

        if (jsonObject.has("restrictedAreaScanning")) {
            settings.enableRestrictedAreaScanning(jsonObject.getBoolean("restrictedAreaScanning"));
        }

        // Keys that are absent keep whatever the preset gives; has() is checked first because the
        // getters throw JSONException on a missing key.
        if (jsonObject.has("properties")) {
            JSONObject properties = jsonObject.getJSONObject("properties");
            Iterator<String> it = properties.keys();
            while (it.hasNext()) {
                String key = it.next();

                // Every property value is passed on as read from the JSON, so boolean, numeric
                // and text properties are all applied.
                settings.setProperty(key, properties.get(key));
            }
        }

        return settings;
    }
    public Map<String, Object> getProperties() {
        return mSettings.getProperties();
    }

}
