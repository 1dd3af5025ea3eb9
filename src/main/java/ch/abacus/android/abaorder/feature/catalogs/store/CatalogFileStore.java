/*
 * Keeps catalog SQLite databases in the app-private "Catalog" directory, with one subfolder per
 * organization id. Each file is named by CatalogFile's hash of the catalog plus ".sqlite", and
 * sits next to its "-wal" and "-shm" sidecar files. Path helpers resolve a catalog's organization
 * through CatalogOrganizationId and go through getCatalogFolder, which creates the organization
 * folder on demand. catalogExists builds the same path without creating anything. cleanUpCatalogs
 * deletes every ".sqlite" file of an organization that no given catalog maps to, together with its
 * sidecars.
 */
package ch.abacus.android.abaorder.feature.catalogs.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.organization.OrganizationUniqueId;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;

import com.couchbase.lite.support.FileDirUtils;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.io.Files;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class CatalogFileStore {

    public static final String CATALOG_SQLITE_EXTENSION = ".sqlite";

    private static final String TAG = CatalogFileStore.class.getName();
    private static final String ROOT_CATALOG_FOLDER = "Catalog";
    /**
     * Lowercases the name before the check, so "X.SQLITE" is listed too, while "X.sqlite-wal" and
     * "X.sqlite-shm" are not because they don't end in the extension.
     */
    private final FilenameFilter catalogFileNameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(CATALOG_SQLITE_EXTENSION);
        }
    };

    private static final String CATALOG_SQLITE_SHM_EXTENSION = ".sqlite-shm";
    private static final String CATALOG_SQLITE_WAL_EXTENSION = ".sqlite-wal";

    private final Context context;
    /**
     * Used with Lists.transform, which returns a lazy view, so each path is read from its File
     * when that list element is accessed.
     */
    private final Function<File, String> fileToStringPath = new Function<File, String>() {
        @Override
        public String apply(File input) {
            return input.getPath();
        }
    };

    @Inject
    public CatalogFileStore(@ForApplication @NonNull Context context) {
        this.context = context;
    }

    /**
     * Deletes all catalogs from the file store.
     *
     * @return success of file deletion
     */
    public boolean deleteAllCatalogs() {
        Log.d(TAG, "Delete all catalogs");
        // A missing root folder counts as success; otherwise the root, which holds every
        // organization's subfolder, is handed to FileDirUtils.deleteRecursive and its result is
        // returned.
        File catalogsFolder = context.getDir(ROOT_CATALOG_FOLDER, Context.MODE_PRIVATE);
        if (!catalogsFolder.exists()) {
            return true;
        }

        return FileDirUtils.deleteRecursive(catalogsFolder);
    }

    /**
     * Deletes catalogs of an organization from the file store.
     *
     * @return success of file deletion
     */
    public boolean deleteAllCatalogs(@NonNull String organizationId) {
        // getCatalogFolder first creates the organization folder if it is absent, then that folder
        // is handed to the recursive delete.
        return FileDirUtils.deleteRecursive(getCatalogFolder(organizationId));
    }

    /**
     * Builds the same path as getCatalogFile but reads the root folder directly, so checking an
     * unknown organization creates no folder.
     */
    public boolean catalogExists(@NonNull Catalog catalog) {
        File catalogsFolder = context.getDir(ROOT_CATALOG_FOLDER, Context.MODE_PRIVATE);
        File catalogOrganizationFolder = new File(catalogsFolder, CatalogOrganizationId.getId(catalog));
        File catalogFile = new File(catalogOrganizationFolder, createCatalogFileNameWithExtension(catalog));

        return catalogFile.exists();
    }


    public List<String> getAllCatalogFilePathsByOrganizationDocumentId(@NonNull String organizationDocumentId) {
        return getAllCatalogFilePaths(OrganizationUniqueId.getUniqueId(organizationDocumentId));
    }

    public List<String> getAllCatalogFilePaths(@NonNull String organizationId) {
        File catalogsFolder = getCatalogFolder(organizationId);
        // Only direct children whose name ends in ".sqlite" are listed, so sidecar files are left
        // out; the order follows listFiles and is not sorted.
        List<File> catalogSqliteFiles = Lists.newArrayList(catalogsFolder.listFiles(catalogFileNameFilter));
        return Lists.transform(catalogSqliteFiles, fileToStringPath);
    }

    public String getCatalogFilePath(@NonNull String organizationDocumentId, @NonNull String fileName) {
        String organizationId = OrganizationUniqueId.getUniqueId(organizationDocumentId);
        File catalogFolder = getCatalogFolder(organizationId);
        // Appends the extension to fileName without checking that the file exists, and creates the
        // organization folder as a side effect.
        File sqliteFile = new File(catalogFolder, fileName + CATALOG_SQLITE_EXTENSION);

        return sqliteFile.getPath();
    }

    public void copyToCatalogFolder(@NonNull Catalog catalog, @NonNull File sourceFile) throws IOException {
        File targetFile = getCatalogFile(catalog);

        // The target name comes from the catalog's build time and unique id, so copying the same
        // catalog again replaces the existing file.
        Files.copy(sourceFile, targetFile);
    }

    /**
     * Deletes the catalog including sidecar files.
     */
    public boolean deleteCatalog(@NonNull String localCatalogPath) {
        File catalogFile = new File(localCatalogPath);

        // The result reflects only the main file: false when it was absent or could not be
        // deleted, while sidecar failures are just logged.
        boolean result = false;
        if (catalogFile.exists()) {
            result = catalogFile.delete();
        }

        String catalogWithoutExtension = localCatalogPath;
        // Strips the last extension, e.g. ".../org/ab12.sqlite" becomes ".../org/ab12", giving
        // "ab12.sqlite-wal" and "ab12.sqlite-shm"; a path without a dot is used whole.
        int indexOfLastDot = localCatalogPath.lastIndexOf('.');
        if (indexOfLastDot != -1) {
            catalogWithoutExtension = localCatalogPath.substring(0, indexOfLastDot);
        }

        File walFile = new File(catalogWithoutExtension + CATALOG_SQLITE_WAL_EXTENSION);
        if (walFile.exists() && !walFile.delete()) {
            Log.d(TAG, "Could not delete catalog sqlite write ahead log file " + walFile.getName());

        }
        File shmFile = new File(catalogWithoutExtension + CATALOG_SQLITE_SHM_EXTENSION);
        if (shmFile.exists() && !shmFile.delete()) {
            Log.d(TAG, "Could not delete catalog sqlite shared memory file " + shmFile.getName());
        }

        return result;
    }

    /**
     * Deletes the catalog including sidecar files.
     */
    public boolean deleteCatalog(@NonNull Catalog catalog) {
        File catalogFile = getCatalogFile(catalog);

        boolean result = false;
        if (catalogFile.exists()) {
            result = catalogFile.delete();
        }

        File walFile = getCatalogWalFile(catalog);
        if (walFile.exists() && !walFile.delete()) {
            Log.d(TAG, "Could not delete catalog sqlite write ahead log file " + walFile.getName());
        }
        File shmFile = getCatalogShmFile(catalog);
        if (shmFile.exists() && !shmFile.delete()) {
            Log.d(TAG, "Could not delete catalog sqlite shared memory file " + shmFile.getName());
        }

        return result;
    }

    public void cleanUpCatalogs(@NonNull String organizationId, @NonNull List<Catalog> availableCatalogs) {
        // Example: the folder holds a.sqlite and b.sqlite and the only available catalog hashes to
        // a, so a's path is removed from the list and only b.sqlite and its sidecars are deleted.
        List<String> catalogPaths = getAllCatalogFilePaths(organizationId);
        for (Catalog catalog : availableCatalogs) {
            // Matching is by exact path string, and a catalog's path uses its own organization id
            // from CatalogOrganizationId, so catalogs must belong to organizationId or they match
            // nothing.
            String availableCatalogLocalPath = getCatalogFilePath(catalog);
            catalogPaths.remove(availableCatalogLocalPath);
        }

        for (String notAvailableCatalogPath : catalogPaths) {
            deleteCatalog(notAvailableCatalogPath);
        }
    }

    private String getCatalogFilePath(@NonNull Catalog catalog) {
        return getCatalogFile(catalog).getPath();
    }

    @NonNull
    private File getCatalogFile(@NonNull Catalog catalog) {
        return getCatalogFile(catalog, CATALOG_SQLITE_EXTENSION);
    }

    @NonNull
    private File getCatalogWalFile(@NonNull Catalog catalog) {
        return getCatalogFile(catalog, CATALOG_SQLITE_WAL_EXTENSION);
    }

    @NonNull
    private File getCatalogShmFile(@NonNull Catalog catalog) {
        return getCatalogFile(catalog, CATALOG_SQLITE_SHM_EXTENSION);
    }

    @NonNull
    private File getCatalogFile(@NonNull Catalog catalog, @NonNull String extension) {
        File catalogsFolder = getCatalogFolder(CatalogOrganizationId.getId(catalog));
        return new File(catalogsFolder, CatalogFile.getFileName(catalog) + extension);
    }

    @NonNull
    private String createCatalogFileNameWithExtension(@NonNull Catalog catalog) {
        return CatalogFile.getFileName(catalog) + CATALOG_SQLITE_EXTENSION;
    }

    @NonNull
    private File getCatalogFolder(@NonNull String organizationId) {
        // context.getDir supplies the root, and only the single organization level is created here
        // with mkdir; a failed mkdir is only logged and the File is still returned.
        File catalogsFolder = context.getDir(ROOT_CATALOG_FOLDER, Context.MODE_PRIVATE);
        File catalogFolder = new File(catalogsFolder, organizationId);

        if (!catalogFolder.exists()) {
            boolean success = catalogFolder.mkdir();
            if (!success) {
                Log.d(TAG, "Could not create organization catalog folder " + catalogFolder.getName());
            }
        }

        return catalogFolder;
    }

}
