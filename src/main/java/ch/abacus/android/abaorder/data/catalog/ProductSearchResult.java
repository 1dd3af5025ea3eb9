/*
 * Pairs a found product with the catalog it came from, and either may be null. hasResult looks
 * only at the product, so a result can hold a product with no catalog.
 */
package ch.abacus.android.abaorder.data.catalog;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.product.Product;

public class ProductSearchResult
{

    private final Product foundProduct;
    private final Catalog inCatalog;

    public ProductSearchResult( @Nullable Product foundProduct, @Nullable Catalog inCatalog )
    {
        this.foundProduct = foundProduct;
        this.inCatalog = inCatalog;
    }

    public boolean hasResult()
    {
        return foundProduct != null;
    }

    @Nullable
    public Product getFoundProduct()
    {
        return foundProduct;
    }

    @Nullable
    public Catalog getCatalog()
    {
        return inCatalog;
    }
}
