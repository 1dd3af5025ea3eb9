package ch.abacus.android.abaorder.util.event;

import ch.abacus.android.abaorder.feature.addproduct.AddProductActivity;

import com.crashlytics.android.answers.CustomEvent;

/**
 * Each method builds one custom event with a fixed name and passes it to the transport. The name
 * string is exactly what is logged and sent, so editing it changes the reported event.
 */
public class EventReporter {

    private final EventTransport eventTransport;

    /**
     * Each reporter creates its own transport, so every event goes through the same Fabric
     * initialization check.
     */
    public EventReporter() {
        this.eventTransport = new EventTransport();
    }

    /**
     * Report that a users logged into the application.
     */
    public void reportLogin() {
        CustomEvent event = new CustomEvent("Login");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a users logged out from the application.
     */
    public void reportLogout() {
        CustomEvent event = new CustomEvent("Loggout");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user switches the Organisation.
     */
    public void reportSwitchedOrganization() {
        CustomEvent event = new CustomEvent("Switched organization");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user opens the outbox.
     */
    public void reportShowOutbox() {
        CustomEvent event = new CustomEvent("Show Outbox board");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user opens the catalogs list.
     */
    public void reportShowCatalogs() {
        CustomEvent event = new CustomEvent("Show catalog list");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a single order is deleted
     */
    public void reportSingleOrderDelete() {
        CustomEvent event = new CustomEvent("Single order deleted");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a single order is uploaded
     */
    public void reportSingleOrderUpload() {
        CustomEvent event = new CustomEvent("Single order uploaded");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that multipe order are deleted
     */
    public void reportMultiOrdersDeleted(int count)  {
        CustomEvent event = new CustomEvent("Multiple orders deleted");
        // The count is attached as a numeric attribute under the shared count key.
        event.putCustomAttribute(EventConstants.ATTRIBUTE_NAME_COUNT, count);
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that multipe order are uploaded
     */
    public void reportMultiOrdersUploaded(int count) {
        CustomEvent event = new CustomEvent("Multiple orders uploaded");
        event.putCustomAttribute(EventConstants.ATTRIBUTE_NAME_COUNT, count);
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user scans a product.
     */
    public void reportScanProduct() {
        CustomEvent event = new CustomEvent("Scan product");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user opens the product list dialog to select a new product.
     */
    public void reportOpenProductList() {
        CustomEvent event = new CustomEvent("Open product list");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that usera selected a new product from one of the product lists.
     *
     * @param productListType The product list type.
     */
    public void reportProductList(AddProductActivity.ProductListType productListType) {
        CustomEvent event = new CustomEvent("Product list");

        // The enum's toString() becomes the attribute value, so productListType must not be null
        // or this throws NullPointerException.
        event.putCustomAttribute(EventConstants.ATTRIBUTE_NAME_PRODUCT_LIST_TYPE, productListType.toString());
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user changed the product catalog.
     */
    public void reportCatalogChanged() {
        CustomEvent event = new CustomEvent("Product catalog changed");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report that a user opens the dialog to search for a product.
     */
    public void reportOpenProductSearch() {
        CustomEvent event = new CustomEvent("Open product search");
        eventTransport.uploadCustom(event);
    }

    /**
     * Report the number of matches of a product search.
     */
    public void reportNoSearchMatchCount(int count) {
        // The count is sent as given, including zero when nothing matched.
        CustomEvent event = new CustomEvent("Product search match count");
        event.putCustomAttribute(EventConstants.ATTRIBUTE_NAME_COUNT,count);
        eventTransport.uploadCustom(event);
    }
}
