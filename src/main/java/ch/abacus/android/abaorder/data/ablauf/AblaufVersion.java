/*
 * Holds the single supported Ablauf version number, 1; the class cannot be instantiated.
 */
package ch.abacus.android.abaorder.data.ablauf;

public final class AblaufVersion {

    public static final int SUPPORTED_VERSION = 1;

    private AblaufVersion() {
    }
}
