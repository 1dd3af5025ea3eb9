/*
 * Wraps one catalog SQLite file, opened read-only, and queries its PRODUCTS table and its
 * PRODUCTS_FTS full-text table. The file path is fixed at construction. open must run before any
 * query: verifyCatalog, the cursor methods and ftsQuery use the database field directly, and the
 * find methods throw IllegalStateException while it is null. Methods that return a Cursor leave it
 * open for the caller to close, while the find methods close their own cursor.
 */
package ch.abacus.android.abaorder.data.catalog.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.data.product.cursor.ProductCursor;

import java.io.File;

public class CatalogDatabase
{

    private static final String TAG = CatalogDatabase.class.getName();

    private static final String TABLE_PRODUCTS = "PRODUCTS";
    private static final String TABLE_PRODUCTS_FTS = "PRODUCTS_FTS";

    /**
     * toString gives each constant's SQL column name, so joining a constant into a where clause
     * inserts that name, e.g. COLUMN_TYPE + "=?" gives "TYPE=?". The names are used exactly as
     * they stand.
     */
    public enum ColumnNames
    {
        COLUMN_ID               ( "ID" ),
        COLUMN_TYPE             ( "TYPE" ),
        COLUMN_ARTICLENUMBER    ( "ARTICLENUMBER" ),
        COLUMN_INTERNAL_NUMBER  ( "INTERNAL_NUMBER" ),
        COLUMN_BARCODE          ( "BARCODE" ),
        COLUMN_GROUPNAME        ( "GROUPNAME" ),
        COLUMN_SEARCHNAME       ( "SEARCHNAME" ),
        COLUMN_TECHNAME         ( "TECHNAME" ),
        COLUMN_HAS_VARIANTS     ( "HAS_VARIANTS" ),
        COLUMN_IS_SET           ( "IS_SET" ),
        COLUMN_DESCRIPTION1     ( "DESCRIPTION1" ),
        COLUMN_DESCRIPTION2     ( "DESCRIPTION2" ),
        COLUMN_THUMBNAIL        ( "THUMBNAIL" ),
        COLUMN_UNIT             ( "EINHEIT" ),
        COLUMN_HAS_SERIAL_NUMBER( "HAS_SERIAL_NUMBER" ),
        COLUMN_HAS_BATCH_NUMBER ( "HAS_BATCH_NUMBER" );

        private final String columnName;

        ColumnNames( String columnName )
        {
            this.columnName = columnName;
        }

        @Override
        public String toString()
        {
            return columnName;
        }
    }

    /**
     * Null until open is called, and close releases the handle without clearing this field.
     */
    private SQLiteDatabase database;
    private final String catalogFilePath;

    public CatalogDatabase( @NonNull String catalogFilePath )
    {
        this.catalogFilePath = catalogFilePath;
    }

    /**
     * Fetches at most one row only to read its column names, which the cursor reports even when
     * the table is empty. The && chain stops at the first missing column, so only that one is
     * logged before false is returned.
     */
    public boolean verifyCatalog()
    {
        String sql = "SELECT * FROM " + TABLE_PRODUCTS + " LIMIT 1";
        Cursor query = database.rawQuery( sql, null );
        return verifyColumnExists( query, ColumnNames.COLUMN_ID )
                && verifyColumnExists( query, ColumnNames.COLUMN_TYPE )
                && verifyColumnExists( query, ColumnNames.COLUMN_ARTICLENUMBER )
                && verifyColumnExists( query, ColumnNames.COLUMN_INTERNAL_NUMBER )
                && verifyColumnExists( query, ColumnNames.COLUMN_BARCODE )
                && verifyColumnExists( query, ColumnNames.COLUMN_GROUPNAME )
                && verifyColumnExists( query, ColumnNames.COLUMN_SEARCHNAME )
                && verifyColumnExists( query, ColumnNames.COLUMN_TECHNAME )
                && verifyColumnExists( query, ColumnNames.COLUMN_HAS_VARIANTS )
                && verifyColumnExists( query, ColumnNames.COLUMN_IS_SET )
                && verifyColumnExists( query, ColumnNames.COLUMN_DESCRIPTION1 )
                && verifyColumnExists( query, ColumnNames.COLUMN_DESCRIPTION2 )
                && verifyColumnExists( query, ColumnNames.COLUMN_THUMBNAIL )
                && verifyColumnExists( query, ColumnNames.COLUMN_UNIT );
    }

    public void open()
    {
        // Opening read-only means writes through this handle fail. Opening a missing file throws,
        // which is why callers check databaseExists first.
        database = SQLiteDatabase.openDatabase( getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY );
    }

    public void close()
    {
        // Does nothing if open was never called.
        if ( database != null )
        {
            database.close();
        }
    }

    /**
     * Only tests that a file exists at the path, not that it holds a valid catalog.
     */
    boolean databaseExists()
    {
        return new File( getDatabasePath() ).exists();
    }

    private String getDatabasePath()
    {
        return catalogFilePath;
    }


    public Cursor getAllProducts()
    {
        return database.query( TABLE_PRODUCTS, null, null, null, null, null, null, null );
    }

    public Cursor getAllProductsByType( @NonNull String productType )
    {
        String where = ColumnNames.COLUMN_TYPE + "=?";
        String[] whereArgs = { productType };
        return database.query( TABLE_PRODUCTS, null, where, whereArgs, null, null, null, null );
    }

    @Nullable
    Product findByProductId( String articleNumber, @NonNull ProductType productType )
    {
        if ( database == null )
        {
            throw new IllegalStateException( "Database not open." );
        }

        // For non-null values IS compares like =. Both values are bound as arguments rather than
        // spliced into the SQL.
        String where = ColumnNames.COLUMN_ARTICLENUMBER.toString() + " IS ? AND " + ColumnNames.COLUMN_TYPE.toString() + " IS ? ";

        String[] whereArgs = { articleNumber, productType.toString() };

        Cursor cursor = database.query( TABLE_PRODUCTS, null, where, whereArgs, null, null, null );
        ProductCursor productCursor = null;
        // Only the first matching row is used, and no match leaves the result null. With no ORDER
        // BY, SQLite decides which of several matching rows comes first.
        if ( cursor.moveToFirst() )
        {
            productCursor = new ProductCursor( cursor );
        }
        cursor.close();
        return productCursor;
    }

    @Nullable
    Product findByBarcode( String barcode )
    {
        if ( database == null )
        {
            throw new IllegalStateException( "Database not open." );
        }

        String where = ColumnNames.COLUMN_BARCODE.toString() + " IS ?";

        String[] whereArgs = { barcode };

        Cursor cursor = database.query( TABLE_PRODUCTS, null, where, whereArgs, null, null, null );

        ProductCursor productCursor = null;
        if ( cursor.moveToFirst() )
        {
            productCursor = new ProductCursor( cursor );
        }
        cursor.close();
        return productCursor;
    }

    /**
     * Cleans the text for FTS MATCH and returns a cursor over PRODUCTS rows whose ID is among the
     * full-text hits. Example: "Bolt-M8" becomes "bolt m8". Because it does not end in a space, it
     * then becomes "bolt m8*", so the last word matches as a prefix. "bolt " keeps its trailing
     * space and gets no star.
     */
    public Cursor ftsQuery( @NonNull String searchText, @Nullable String productType )
    {
        Log.d( TAG, "FTS search query " + searchText );
        // With (?U), \w and \s are Unicode-aware, so letters such as ü are kept, while punctuation
        // such as quotes, hyphens or * turns into spaces.
        searchText = searchText
                .replaceAll( "(?U)[^\\w\\s]", " " )
                .toLowerCase();
        Log.d( TAG, "FTS search query " + searchText );
        // An empty search text is treated like one ending in a space, because substring would
        // throw on it.
        final String s = searchText.isEmpty() ? " " : searchText.substring( searchText.length() - 1 );
        // a trailing word is matched as a prefix
        if ( ! " ".equals( s ) )
        {
            searchText += "*";
        }

        // The full-text table supplies the matching IDs, and the products table supplies the rows,
        // filtered by type when one is given.
        String where = ColumnNames.COLUMN_ID.toString() + " IN ( " +
                "SELECT " + ColumnNames.COLUMN_ID.toString() +
                " FROM " + TABLE_PRODUCTS_FTS +
                " WHERE " + TABLE_PRODUCTS_FTS + " MATCH ?)";

        String[] whereArgs = { searchText };
        // With a type, a second placeholder is appended and the argument array is rebuilt, so its
        // order matches the two ? marks.
        if ( productType != null )
        {
            where += " AND " + ColumnNames.COLUMN_TYPE.toString() + " IS ? ";
            whereArgs = new String[]{ searchText, productType };
        }

        return database.query( TABLE_PRODUCTS, null, where, whereArgs, null, null, null, null );
    }

    /**
     * getColumnIndex returns -1 for an unknown name, and the missing column is logged under its
     * SQL name.
     */
    private boolean verifyColumnExists( @NonNull Cursor cursor, @NonNull CatalogDatabase.ColumnNames column )
    {
        if ( cursor.getColumnIndex( column.toString() ) == -1 )
        {
            Log.d( TAG, "The column '" + column + "' is missing in the catalog database." );
            return false;
        }
        return true;
    }

}
