/*
 * Holds the single supported account version number, 1; the class cannot be instantiated.
 */
package ch.abacus.android.abaorder.data.account;

public class AbacusCloudAccountVersion {

    public static final int SUPPORTED_VERSION = 1;

    private AbacusCloudAccountVersion() {
    }

}
