package ch.abacus.android.abaorder.data.catalog;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductId;

/**
 * Looks up products across every catalog of an organization; both lookups stop at the first match.
 */
public interface CatalogProductsRepository
{

    /**
     * Gets the first product found using the ProductId.
     * @param organizationDocumentId the organization document id to search for the product.
     * @param productId the product id
     * @return returns the product or null if not found
     */
    @Nullable
    Product getProduct( @Nullable String organizationDocumentId, @Nullable ProductId productId );

    /**
     * gets the first product found with this barcode
     * @param organizationDocumentId the organization document id to search for the product.
     * @param barcode the barcode to search for
     * @return returns the product with the catalog, or null if not found.
     */
    @Nullable
    ProductSearchResult getProduct( @Nullable String organizationDocumentId, @Nullable String barcode );

}
