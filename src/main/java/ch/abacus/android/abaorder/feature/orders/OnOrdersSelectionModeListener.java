/*
 * Callback told whether order selection mode has turned on or off.
 */
package ch.abacus.android.abaorder.feature.orders;

public interface OnOrdersSelectionModeListener {

    void selectionModeActive(boolean active);
}
