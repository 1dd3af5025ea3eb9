/*
 * Holds the single customer document version this code supports.
 */
package ch.abacus.android.abaorder.data.address.customer;

public class CustomerVersion {
    public static final int SUPPORTED_VERSION = 1;

    private CustomerVersion() {
    }
}
