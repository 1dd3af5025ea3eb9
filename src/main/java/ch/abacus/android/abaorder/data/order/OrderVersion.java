/*
 * Holds the order schema version, 2, that `OrderManager.isSchemaVersionSupported` checks against.
 */
package ch.abacus.android.abaorder.data.order;

public final class OrderVersion {

    private OrderVersion() {
    }

    public static final int SUPPORTED_VERSION = 2;
}
