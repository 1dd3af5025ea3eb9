package ch.abacus.android.abaorder.util.event;

/**
 * Constants for {@link EventReporter} and {@link EventTransport}.
 */
public class EventConstants {

    /**
     * Constant that holds the name of the product list type attribute.
     */
    public static final String ATTRIBUTE_NAME_PRODUCT_LIST_TYPE = "Productlist type";

    /**
     * Constant that holds the name of a count attribute.
     */
    public static final String ATTRIBUTE_NAME_COUNT = "Count";


    /**
     * Holds only constants; the private constructor keeps callers from creating instances.
     */
    private EventConstants() {
        // Prevent instantiation.
    }
}
