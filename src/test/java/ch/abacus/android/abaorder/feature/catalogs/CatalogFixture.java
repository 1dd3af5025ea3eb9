/*
 * Static helpers that create catalog test data inside the Robolectric application. They can store
 * a connected organization and make it active, and write catalog documents into the app database
 * through the catalog mapper. They can also build SQLite catalog files whose PRODUCTS table and
 * PRODUCTS_FTS full-text table are filled row by row with matching ids. install puts such a file
 * at the path the catalog file store uses for a catalog, while write can fill any path. Tests
 * usually call organization, then catalog, then install or write. installDownloadManager registers
 * the download provider package for the flows that download.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogId;
import ch.abacus.android.abaorder.data.catalog.CatalogType;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationCreator;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFile;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Catalogs for the tests: the organization's catalog documents as the server replicates them, and
 * catalog files (PRODUCTS and PRODUCTS_FTS) made from the test's own rows.
 */
public final class CatalogFixture {

    /**
     * Only static helpers, so no instances are created.
     */
    private CatalogFixture() {
    }

    /** The graph of this test's application. */
    public static ApplicationComponent graph() {
        return ((AbaOrderApplication) RuntimeEnvironment.getApplication()).getApplicationComponent();
    }

    /** A stored organization connected to Abacus, made the active one. */
    public static Organization organization() {
        final User me = new User();
        me.setUserGuid("guid-me");
        me.setFullName("Anna Muster");
        final ApplicationComponent graph = graph();
        final Organization organization = OrganizationCreator.create("abaservice", 1);
        organization.setLabel("Muster AG");
        // Setting a connected user and a refresh token on the Abacus info is how the fixture makes
        // the organization count as connected.
        organization.getAbacusInfo().setConnectedAs(me);
        organization.getAbacusInfo().setRefreshToken("token");
        graph.getOrganizationRepository().createDocument(organization);
        // Making it active lets CatalogsActivity and the sync show this organization's catalogs;
        // each call replaces the previous active organization.
        graph.getSharedPreferenceManager().setActiveOrganization(organization);
        return organization;
    }

    /** A catalog document of the organization. */
    public static Catalog catalog(Organization organization, String name, String label) {
        final Catalog catalog = new Catalog();
        // The name is used for both the id and the unique id, so a test can compare getUniqueId()
        // with the name it passed.
        catalog.setId(CatalogId.from("abaservice", organization, name));
        catalog.setType(CatalogType.getDocumentType("abaservice"));
        catalog.setSchemaVersion(1);
        catalog.setUniqueId(name);
        catalog.setLabel(label);
        catalog.setBuiltAt(new Date(1500000000000L));
        // The expiry is 30 days from now: 30L * 24 * 3600 * 1000 = 2,592,000,000 ms. The L keeps
        // this in long arithmetic, because the product is above Integer.MAX_VALUE (2,147,483,647)
        // and would overflow as an int.
        catalog.setExpireAt(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        // 8192 bytes, which the catalog list shows as "Size: 8.19 kB" (8192 / 1000 rounded to two
        // decimals).
        catalog.setFileSize(8192L);
        // Download tests compare the URLs of pending downloads with this URL.
        catalog.setUrl(URI.create("https://localhost/catalogs/" + name + ".sqlite"));
        // The model is mapped onto the database document with the catalog's id, so the app reads
        // it as a stored catalog document.
        graph().provideCatalogMapper().mapModelToDocument(graph().getDatabase().getDocument(catalog.getId()), catalog);
        return catalog;
    }

    /** The catalog's file in the catalog store, as a finished download leaves it. */
    public static File install(Catalog catalog, String[]... products) {
        // The directory comes from the third ':'-separated part of the catalog id, and the file
        // name comes from CatalogFile.getFileName. This puts the file where the catalog file store
        // looks for it.
        final File file = new File(graph().getCatalogFileStore().getCatalogFilePath(catalog.getId().split(":")[2], CatalogFile.getFileName(catalog)));
        write(file, products);
        return file;
    }

    /** Writes a catalog file; a product is {type, article number, barcode, search name, unit}. */
    public static void write(File file, String[]... products) {
        // The file must not already hold these tables, because CREATE TABLE without IF NOT EXISTS
        // fails when a table exists.
        final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.execSQL("CREATE TABLE PRODUCTS (ID INTEGER PRIMARY KEY, TYPE TEXT, ARTICLENUMBER TEXT, INTERNAL_NUMBER INTEGER,"
                + " BARCODE TEXT, GROUPNAME TEXT, SEARCHNAME TEXT, TECHNAME TEXT, HAS_VARIANTS INTEGER, IS_SET INTEGER,"
                + " DESCRIPTION1 TEXT, DESCRIPTION2 TEXT, THUMBNAIL BLOB, EINHEIT TEXT)");
        // The FTS4 table uses SQLite's unicode61 tokenizer, which folds case, so a lower-case
        // search term can match a capitalised search name.
        database.execSQL("CREATE VIRTUAL TABLE PRODUCTS_FTS USING fts4(ID, ARTICLENUMBER, SEARCHNAME, DESCRIPTION1, tokenize=unicode61)");
        // Ids start at 1 and are shared by both tables, so each PRODUCTS_FTS row carries the ID of
        // its PRODUCTS row.
        int id = 1;
        for (String[] product : products) {
            final ContentValues values = new ContentValues();
            values.put("ID", id);
            values.put("TYPE", product[0]);
            values.put("ARTICLENUMBER", product[1]);
            values.put("INTERNAL_NUMBER", id);
            values.put("BARCODE", product[2]);
            values.put("GROUPNAME", "Gruppe");
            values.put("SEARCHNAME", product[3]);
            values.put("TECHNAME", "");
            values.put("HAS_VARIANTS", 0);
            values.put("IS_SET", 0);
            // DESCRIPTION1 is the search name followed by " Beschreibung" in both tables, so
            // full-text search also finds rows by their description.
            values.put("DESCRIPTION1", product[3] + " Beschreibung");
            values.put("DESCRIPTION2", "");
            values.put("THUMBNAIL", new byte[]{0});
            values.put("EINHEIT", product[4]);
            database.insertOrThrow("PRODUCTS", null, values);
            final ContentValues ftsValues = new ContentValues();
            // The post-increment gives the FTS row the same id the PRODUCTS row just got, and only
            // then moves on to the next product.
            ftsValues.put("ID", id++);
            ftsValues.put("ARTICLENUMBER", product[1]);
            ftsValues.put("SEARCHNAME", product[3]);
            ftsValues.put("DESCRIPTION1", product[3] + " Beschreibung");
            database.insertOrThrow("PRODUCTS_FTS", null, ftsValues);
        }
        // Closing the database releases the file before the app or a test opens it.
        database.close();
    }

    /** The system's download manager package, which the app checks before it downloads. */
    public static void installDownloadManager() {
        final PackageInfo packageInfo = new PackageInfo();
        // Only the package name is set; that is the package the app checks for before it
        // downloads.
        packageInfo.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
    }
}
