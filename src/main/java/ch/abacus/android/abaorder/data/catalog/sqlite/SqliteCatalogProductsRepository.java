/*
 * Looks up products in the catalog SQLite files that CatalogFileStore lists for an organization
 * document id. Both lookups walk the paths in the order given and skip paths with no file. For
 * each remaining file they open, query and close a CatalogDatabase, and they return on the first
 * hit. The barcode lookup then maps the matching file path back to its Catalog through
 * CatalogsRepository.
 */
package ch.abacus.android.abaorder.data.catalog.sqlite;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.ProductSearchResult;
import ch.abacus.android.abaorder.data.organization.OrganizationUniqueId;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductId;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFile;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SqliteCatalogProductsRepository implements CatalogProductsRepository
{

    private static final String TAG = SqliteCatalogProductsRepository.class.getName();

    private final CatalogFileStore catalogFileStore;
    private final CatalogsRepository catalogsRepository;

    @Inject
    public SqliteCatalogProductsRepository( @NonNull CatalogFileStore catalogFileStore, @NonNull CatalogsRepository catalogsRepository )
    {
        this.catalogFileStore = catalogFileStore;
        this.catalogsRepository = catalogsRepository;
    }

    @Override
    @Nullable
    public Product getProduct( @Nullable String organizationDocumentId, @Nullable ProductId productId )
    {
        // Returns null before the file store is asked when the organization id is empty, the id is
        // null, its number is empty or its type is null.
        if ( StringUtils.isEmpty( organizationDocumentId )
                || productId == null
                || StringUtils.isEmpty( productId.getNumber() )
                || productId.getType() == null )
        {
            return null;
        }

        List<String> allCatalogFilePathsByOrganisation = catalogFileStore.getAllCatalogFilePathsByOrganizationDocumentId( organizationDocumentId );

        for ( String catalogFilePath : allCatalogFilePathsByOrganisation )
        {
            CatalogDatabase catalogDatabase = new CatalogDatabase( catalogFilePath );

            // Opening a missing file would throw, so such paths are logged and skipped.
            if ( ! catalogDatabase.databaseExists() )
            {
                Log.d( TAG, "Catalog " + catalogFilePath + " database does not exists." );
                continue;
            }

            Log.d( TAG, "Search in catalog " + catalogFilePath );
            catalogDatabase.open();
            Product product = catalogDatabase.findByProductId( productId.getNumber(), productId.getType() );
            // The database is closed on both outcomes before the method decides whether to return.
            catalogDatabase.close();
            if ( product != null )
            {
                return product;
            }
        }

        Log.d( TAG, "No product found with abacus id number " + productId.getNumber() + " and type " + productId.getType() );
        return null;
    }

    @Override
    @Nullable
    public ProductSearchResult getProduct( @Nullable String organizationDocumentId, @Nullable String barcode )
    {

        // Empty inputs give null, while a search with no hit gives a result whose hasResult is
        // false, so callers must handle both.
        if ( StringUtils.isEmpty( organizationDocumentId )
                || StringUtils.isEmpty( barcode ) )
        {
            return null;
        }

        List<String> allCatalogFilePathsByOrganisation = catalogFileStore.getAllCatalogFilePathsByOrganizationDocumentId( organizationDocumentId );

        for ( String catalogFilePath : allCatalogFilePathsByOrganisation )
        {
            CatalogDatabase catalogDatabase = new CatalogDatabase( catalogFilePath );

            if ( ! catalogDatabase.databaseExists() )
            {
                Log.d( TAG, "Catalog " + catalogFilePath + " database does not exists." );
                continue;
            }

            Log.d( TAG, "Search in catalog " + catalogFilePath );
            catalogDatabase.open();
            Product product = catalogDatabase.findByBarcode( barcode );
            catalogDatabase.close();
            if ( product != null )
            {
                // The catalog is looked up only after a hit and may be null, so a result can carry
                // a product without its catalog.
                Catalog catalog = getCatalog( organizationDocumentId, catalogFilePath );
                return new ProductSearchResult( product, catalog );
            }
        }

        Log.d( TAG, "No product found with barcode " + barcode );
        return new ProductSearchResult( null, null );
    }

    /**
     * Finds the catalog whose file path, rebuilt from CatalogFile.getFileName and the file store,
     * equals the given path. It asks CatalogsRepository for the organization's catalogs by the
     * unique id derived from the document id. It returns the first catalog with an equal path, or
     * null when none matches.
     */
    @Nullable
    private Catalog getCatalog( @NonNull String organizationDocumentId, @NonNull String catalogFilePath )
    {
        String uniqueId = OrganizationUniqueId.getUniqueId( organizationDocumentId );
        List<Catalog> allCatalogs = catalogsRepository.getAllCatalogs( uniqueId );
        for ( Catalog catalog : allCatalogs )
        {
            String fileName = CatalogFile.getFileName( catalog );
            String catalogFilePathFromCatalog = catalogFileStore.getCatalogFilePath( organizationDocumentId, fileName );
            if ( catalogFilePath.equals( catalogFilePathFromCatalog ) )
            {
                return catalog;
            }
        }
        return null;
    }
}
