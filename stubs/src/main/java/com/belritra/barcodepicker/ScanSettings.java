// Stand-in for the barcode scanner SDK's ScanSettings (com.belritra.barcodepicker): what a picker
// scans for and how. It only holds the settings; the engine that would read them can't run here.
package com.belritra.barcodepicker;

import android.graphics.PointF;
import android.graphics.RectF;

import com.belritra.recognition.Barcode;
import com.belritra.recognition.BarcodeScannerSettings;
import com.belritra.recognition.Native;
import com.belritra.recognition.SymbologySettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ScanSettings {

    private final Map<Integer, SymbologySettings> symbologies = new TreeMap<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final RectF[] activeScanningAreas = {new RectF(0f, 0f, 1f, 1f), new RectF(0f, 0.4f, 1f, 0.6f)};
    private final PointF scanningHotSpot = new PointF(0.5f, 0.5f);
    private final BarcodeScannerSettings barcodeScannerSettings = new BarcodeScannerSettings();
    private int workingRange = 1;
    private boolean microDataMatrixEnabled;
    private int codeCachingDuration = -1;
    private int codeDuplicateFilter;
    private boolean force2dRecognitionEnabled;
    private boolean highDensityModeEnabled;
    private boolean restrictedAreaScanningEnabled;
    private float scanningHotSpotHeight = 0.25f;
    private int maxNumberOfCodesPerFrame = 1;
    private String deviceName;
    private int cameraFacingPreference;
    private float relativeZoom;

    /** The pre-4.6 preset turns on the retail codes (EAN, UPC); no other preset is known here. */
    public static ScanSettings createWithPreset(int preset) {
        ScanSettings settings = new ScanSettings();
        if (preset == Native.SC_HIDDEN_PRESET_ENABLE_PRE4_6_SETTINGS_get()) {
            for (int symbology : new int[]{Barcode.SYMBOLOGY_EAN13, Barcode.SYMBOLOGY_EAN8,
                    Barcode.SYMBOLOGY_UPCA, Barcode.SYMBOLOGY_UPCE}) {
                settings.setSymbologyEnabled(symbology, true);
            }
        }
        return settings;
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        SymbologySettings settings = symbologies.get(symbology);
        if (settings == null) {
            settings = new SymbologySettings();
            symbologies.put(symbology, settings);
        }
        return settings;
    }

    public void setSymbologyEnabled(int symbology, boolean enabled) {
        getSymbologySettings(symbology).setEnabled(enabled);
    }

    public boolean isSymbologyEnabled(int symbology) {
        return getSymbologySettings(symbology).isEnabled();
    }

    public int getWorkingRange() { return workingRange; }
    public void setWorkingRange(int workingRange) { this.workingRange = workingRange; }
    public boolean isMicroDataMatrixEnabled() { return microDataMatrixEnabled; }
    public void setMicroDataMatrixEnabled(boolean enabled) { microDataMatrixEnabled = enabled; }
    public int getCodeCachingDuration() { return codeCachingDuration; }
    public void setCodeCachingDuration(int duration) { codeCachingDuration = duration; }
    public int getCodeDuplicateFilter() { return codeDuplicateFilter; }
    public void setCodeDuplicateFilter(int filter) { codeDuplicateFilter = filter; }
    public boolean isForce2dRecognitionEnabled() { return force2dRecognitionEnabled; }
    public void setForce2dRecognitionEnabled(boolean enabled) { force2dRecognitionEnabled = enabled; }
    public boolean isHighDensityModeEnabled() { return highDensityModeEnabled; }
    public void setHighDensityModeEnabled(boolean enabled) { highDensityModeEnabled = enabled; }
    public boolean isRestrictedAreaScanningEnabled() { return restrictedAreaScanningEnabled; }
    public void setRestrictedAreaScanningEnabled(boolean enabled) { restrictedAreaScanningEnabled = enabled; }
    public float getScanningHotSpotHeight() { return scanningHotSpotHeight; }
    public void setScanningHotSpotHeight(float height) { scanningHotSpotHeight = height; }
    public RectF getActiveScanningArea(int index) { return activeScanningAreas[index]; }
    public void setActiveScanningArea(int index, RectF area) { activeScanningAreas[index] = area; }
    public int getMaxNumberOfCodesPerFrame() { return maxNumberOfCodesPerFrame; }
    public void setMaxNumberOfCodesPerFrame(int max) { maxNumberOfCodesPerFrame = max; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public int getCameraFacingPreference() { return cameraFacingPreference; }
    public void setCameraFacingPreference(int preference) { cameraFacingPreference = preference; }
    public PointF getScanningHotSpot() { return scanningHotSpot; }
    public void setScanningHotSpot(float x, float y) { scanningHotSpot.set(x, y); }
    public float getRelativeZoom() { return relativeZoom; }
    public void setRelativeZoom(float relativeZoom) { this.relativeZoom = relativeZoom; }
    public BarcodeScannerSettings getBarcodeScannerSettings() { return barcodeScannerSettings; }
    public Map<String, Object> getProperties() { return properties; }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** A boolean reads as 1 or 0, a number as its int value; -1 when the property is not set. */
    public int getProperty(String name) {
        Object value = properties.get(name);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    public JSONObject toJSON() throws JSONException {
        JSONArray enabled = new JSONArray();
        for (Map.Entry<Integer, SymbologySettings> entry : symbologies.entrySet()) {
            if (entry.getValue().isEnabled()) {
                enabled.put(entry.getKey());
            }
        }
        return new JSONObject()
                .put("enabledSymbologies", enabled)
                .put("workingRange", workingRange)
                .put("microDataMatrixEnabled", microDataMatrixEnabled)
                .put("codeCachingDuration", codeCachingDuration)
                .put("codeDuplicateFilter", codeDuplicateFilter)
                .put("force2dRecognition", force2dRecognitionEnabled)
                .put("highDensityModeEnabled", highDensityModeEnabled)
                .put("restrictedAreaScanning", restrictedAreaScanningEnabled)
                .put("scanningHotSpotHeight", scanningHotSpotHeight)
                .put("maxNumberOfCodesPerFrame", maxNumberOfCodesPerFrame)
                .put("deviceName", deviceName)
                .put("cameraFacingPreference", cameraFacingPreference)
                .put("relativeZoom", relativeZoom)
                .put("properties", new JSONObject(properties));
    }
}
