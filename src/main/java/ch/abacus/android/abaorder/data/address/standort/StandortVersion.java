/*
 * Holds the single standort document version this code supports.
 */
package ch.abacus.android.abaorder.data.address.standort;

public class StandortVersion {
    public static final int SUPPORTED_VERSION = 1;

    private StandortVersion() {
    }
}
