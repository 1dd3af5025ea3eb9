/*
 * Serves read-only product cursors from per-organization, per-shop catalog databases over content
 * URIs. The static create methods build URIs of the shapes that the UriMatcher recognises. query
 * reads the ids back out of the path by position, counting from the end, and delegates to a
 * CatalogDatabase. That database is opened lazily on first use and cached. Insert, update and
 * delete all throw.
 */
package ch.abacus.android.abaorder.feature.catalogs.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.sqlite.CatalogDatabase;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import java.util.HashMap;
import java.util.Map;

public class CatalogsContentProvider extends ContentProvider {

  private static final String TAG = CatalogsContentProvider.class.getCanonicalName();
  private static final String AUTHORITY = "ch.abacus.android.abaservice.provider.catalogs";

  private static final String URL = "content://" + AUTHORITY;
  private static final int FTS_QUERY = 1;
  private static final int CATALOGS = 2;
  private static final int PRODUCTS_BY_TYPE = 3;
  private static final int PRODUCT_BY_ID = 4;

  private static final String PATH_SEGMENT_ORGANIZATIONS = "organizations";
  private static final String PATH_SEGMENT_CATALOGS = "catalogs";
  private static final String PATH_SEGMENT_TYPES = "types";

  /**
   * In these patterns, "*" matches any one path segment and "#" matches a numeric one. Each
   * pattern maps to one of the integer codes above.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    uriMatcher.addURI(AUTHORITY, PATH_SEGMENT_ORGANIZATIONS + "/*/" +
        PATH_SEGMENT_CATALOGS + "/*/" +
        PATH_SEGMENT_TYPES + "/*/" +
        "query/*", FTS_QUERY);
    uriMatcher.addURI(AUTHORITY, PATH_SEGMENT_ORGANIZATIONS + "/*/" +
        PATH_SEGMENT_CATALOGS + "/*", CATALOGS);
    uriMatcher.addURI(AUTHORITY, PATH_SEGMENT_ORGANIZATIONS + "/*/" +
        PATH_SEGMENT_CATALOGS + "/*/" +
        PATH_SEGMENT_TYPES + "/*", PRODUCTS_BY_TYPE);
    uriMatcher.addURI(AUTHORITY, PATH_SEGMENT_ORGANIZATIONS + "/*/" +
        PATH_SEGMENT_CATALOGS + "/*/productid/#", PRODUCT_BY_ID);
  }

  private CatalogFileStore catalogFileStore;
  private Map<String, CatalogDatabase> catalogDatabases;

  /**
   * Only the query text is URI-encoded, so "a/b" becomes "a%2Fb" and stays a single segment. The
   * ids are inserted as given, so they must not contain "/". Otherwise the matcher and the
   * positional reads in query would see different segments.
   */
  public static String createSearchQueryUrl(@NonNull String organizationId,
                                            @NonNull String shopInstanceId,
                                            @NonNull String productTypeId,
                                            @Nullable String query) {
    return URL + "/" + PATH_SEGMENT_ORGANIZATIONS + "/" + organizationId + "/" +
        PATH_SEGMENT_CATALOGS + "/" + shopInstanceId + "/" +
        PATH_SEGMENT_TYPES + "/" + productTypeId + "/" +
        "query/" + Uri.encode(query);
  }

  public static String createAllProductsByTypeUrl(@NonNull String organizationId,
                                                  @NonNull String shopInstanceId,
                                                  @NonNull String productTypeId) {
    return URL + "/" + PATH_SEGMENT_ORGANIZATIONS + "/" + organizationId + "/" +
        PATH_SEGMENT_CATALOGS + "/" + shopInstanceId + "/" +
        PATH_SEGMENT_TYPES + "/" + productTypeId;
  }

  public static String createAllProductsUrl(@NonNull String organizationId,
                                            @NonNull String shopInstanceId) {
    return URL + "/" + PATH_SEGMENT_ORGANIZATIONS + "/" + organizationId + "/" +
        PATH_SEGMENT_CATALOGS + "/" + shopInstanceId;
  }

  public static String createAllServiceProductsUrl() {
    return null;
  }

  /**
   * The map and store are created here, before any query. Returning true reports that the provider
   * loaded.
   */
  @Override
  public boolean onCreate() {
    catalogFileStore = new CatalogFileStore(getContext());
    catalogDatabases = new HashMap<>();
    return true;
  }

  @Nullable
  @Override
  public Cursor query(@NonNull Uri uri,
                      String[] projection,
                      String selection,
                      String[] selectionArgs,
                      String sortOrder) {
    Cursor cursor;
    switch (uriMatcher.match(uri)) {
      case FTS_QUERY:
        // Example path: organizations/O/catalogs/S/types/T/query/Q has 8 segments. So size-7 is
        // index 1 (O), size-5 is index 3 (S), and size-3 is index 5 (T).
        String organizationId = uri.getPathSegments().get(uri.getPathSegments().size() - 7);
        String catalogId = uri.getPathSegments().get(uri.getPathSegments().size() - 5);
        String type = uri.getPathSegments().get(uri.getPathSegments().size() - 3);
        String query = uri.getLastPathSegment();
        Log.d(TAG, "Catalog content provider query all products from organization " + organizationId
                + " catalog " + catalogId +
                " product type " + type + " fts query " + query);
        cursor = getOpenCatalogDatabase(organizationId, catalogId).ftsQuery(query, type);
        break;
      case CATALOGS:
        // For organizations/O/catalogs/S, which has 4 segments, size-3 is index 1 (O).
        organizationId = uri.getPathSegments().get(uri.getPathSegments().size() - 3);
        catalogId = uri.getLastPathSegment();
        Log.d(TAG, "Catalog content provider query all products from organization "
            + organizationId + " catalog " + catalogId);
        cursor = getOpenCatalogDatabase(organizationId, catalogId).getAllProducts();
        break;
      case PRODUCTS_BY_TYPE:
        // For organizations/O/catalogs/S/types/T, which has 6 segments, size-5 is index 1 (O) and
        // size-3 is index 3 (S).
        organizationId = uri.getPathSegments().get(uri.getPathSegments().size() - 5);
        catalogId = uri.getPathSegments().get(uri.getPathSegments().size() - 3);
        type = uri.getLastPathSegment();
        Log.d(TAG, "Catalog content provider query all products by type " + type +
            " from organization " + organizationId + " catalog " + catalogId);
        cursor = getOpenCatalogDatabase(organizationId, catalogId).getAllProductsByType(type);
        break;
      case PRODUCT_BY_ID:
        String productId = uri.getLastPathSegment();
        Log.d(TAG, "Catalog content provider query a specific product with id " + productId);
        // TODO implement
        cursor = null;
        break;
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return cursor;
  }

  /**
   * Types are defined only for the CATALOGS and PRODUCT_BY_ID shapes. The search and by-type URIs
   * reach the default branch and throw, like unknown URIs.
   */
  @Nullable
  @Override
  public String getType(@NonNull Uri uri) {
    switch (uriMatcher.match(uri)) {
      case CATALOGS:
        //dir
        return "vnd.android.cursor.dir/vnd.abacus.abaorder.catalogs";
      case PRODUCT_BY_ID:
        //item
        return "vnd.android.cursor.item/vnd.abacus.abaorder.catalogs";
      default:
        throw new IllegalArgumentException("Unsupported URI: " + uri);
    }
  }

  /**
   * The provider is read-only, and insert, delete and update each throw
   * UnsupportedOperationException.
   */
  @Nullable
  @Override
  public Uri insert(@NonNull Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Insert is not supported in catalogs content provider");
  }

  @Override
  public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Delete is not supported in catalogs content provider");
  }

  @Override
  public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Update is not supported in catalogs content provider");
  }

  /**
   * Each database is opened once per organization and shop pair and then kept in the map for the
   * life of the provider; nothing here closes it. The map is a plain HashMap, so this method is
   * synchronized because query() can be called from several binder threads.
   */
  private synchronized CatalogDatabase getOpenCatalogDatabase(String organizationId, String shopInstanceId) {
    CatalogDatabase database;
    // Organization 42 with shop 7 gives the key "42_7".
    String key = organizationId + "_" + shopInstanceId;
    if (!catalogDatabases.containsKey(key)) {
      Log.d(TAG, "Load catalog database from catalog file store.");
      // CatalogFileStore resolves the file path. The database is opened before it is cached, so
      // every instance in the map is already open.
      String catalogFile = catalogFileStore.getCatalogFilePath(organizationId, shopInstanceId);
      database = new CatalogDatabase(catalogFile);
      database.open();
      catalogDatabases.put(key, database);
    } else {
      Log.d(TAG, "Get catalog database from map.");
      database = catalogDatabases.get(key);
    }
    return database;
  }
}
