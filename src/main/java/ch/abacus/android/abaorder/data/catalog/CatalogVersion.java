package ch.abacus.android.abaorder.data.catalog;

/**
 * Holds the catalog version the app can read.
 */
public class CatalogVersion
{


    /**
     * The catalog version supported by the app.
     */
    public static final int SUPPORTED_VERSION = 1;

    private CatalogVersion()
    {

    }

}
