package ch.abacus.android.abaorder.data.serviceobject;

/**
 * This class describes the supported versions of the schemas for the service objects.
 */
public class ServiceObjectVersion {

    /**
     * Schema version this app accepts for service object documents.
     */
    public static final int SUPPORTED_VERSION = 1;

    // Private constructor to prevent instantiation
    private ServiceObjectVersion() {
    }
}
