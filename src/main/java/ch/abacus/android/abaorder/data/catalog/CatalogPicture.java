/*
 * Builds a product picture URL, e.g. the catalog URL plus /products/42/picture for number 42.
 */
package ch.abacus.android.abaorder.data.catalog;

public class CatalogPicture
{

    private CatalogPicture()
    {

    }

    public static String getUrl( Catalog catalog, int abanumber )
    {
        return catalog.getUrl().toString() + "/products/" + abanumber + "/picture";
    }
}
