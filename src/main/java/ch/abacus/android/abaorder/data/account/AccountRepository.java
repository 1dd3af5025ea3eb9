/*
 * Account store that adds lookups of the active account and of its document store URL, either of
 * which may be null.
 */
package ch.abacus.android.abaorder.data.account;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.CrudRepository;

import java.net.URL;

public interface AccountRepository extends CrudRepository<AbacusCloudAccount> {
    AbacusCloudAccount getActiveAccount();

    @Nullable
    URL getActiveAccountUrl();
}
