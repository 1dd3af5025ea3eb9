/*
 * Stores cloud accounts through the shared Couchbase Lite CRUD base. It finds the active account
 * by asking the system account manager for the active user subject and loading the document id
 * derived from it. A missing subject, account or URL yields null at each step.
 */
package ch.abacus.android.abaorder.data.account;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteCrudRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;

import com.couchbase.lite.Database;
import com.couchbase.lite.Query;

import java.net.URL;

import javax.inject.Named;

public class CouchbaseLiteAccountRepository extends CouchbaseLiteCrudRepository<AbacusCloudAccount> implements AccountRepository {

    private final AbaOrderAccountManager abaOrderAccountManager;

    public CouchbaseLiteAccountRepository(@Named("Configuration") @NonNull final Database database,
                                          @NonNull final ModelMapper<AbacusCloudAccount> modelMapper, @NonNull final AbaOrderAccountManager abaOrderAccountManager) {
        super(database, modelMapper);
        this.abaOrderAccountManager = abaOrderAccountManager;
    }

    /**
     * Account ids start with "_local/", and such local documents do not appear in an all-documents
     * query, so this repository refuses to build one; callers must fetch accounts by id.
     */
    @Override
    public Query createAllDocumentsQuery() {
        throw new UnsupportedOperationException("Local documents are not returned by get all documents query.");
    }

    /**
     * Needs GET_ACCOUNTS; it also returns null when a subject is set but no document exists under
     * the derived id, as get does.
     */
    @RequiresPermission(value = Manifest.permission.GET_ACCOUNTS)
    @Override
    public AbacusCloudAccount getActiveAccount() {
        final String activeAccountUserSubject = abaOrderAccountManager.getActiveAccountUserSubject();
        if (activeAccountUserSubject == null) {
            return null;
        }

        return get(AbacusCloudAccount.getDocumentId(activeAccountUserSubject));
    }

    @RequiresPermission(value = Manifest.permission.GET_ACCOUNTS)
    @Nullable
    @Override
    public URL getActiveAccountUrl() {
        final AbacusCloudAccount activeAccount = getActiveAccount();
        if (activeAccount == null) {
            return null;
        }

        return activeAccount.getDocumentStoreUrl();
    }
}
