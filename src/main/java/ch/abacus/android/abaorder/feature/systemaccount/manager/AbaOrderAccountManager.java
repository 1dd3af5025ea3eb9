package ch.abacus.android.abaorder.feature.systemaccount.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;

/**
 * The app's system account: one at most, named by the AbaSky user subject. Its catalog sync
 * setting is the system sync switch of the catalogs provider.
 */
public class AbaOrderAccountManager {

    /**
     * Authority of the catalogs content provider the sync adapter syncs.
     */
    private static final String CATALOGS_AUTHORITY = "ch.abacus.android.abaservice.provider.catalogs";

    @NonNull
    private final AccountManager accountManager;

    public AbaOrderAccountManager(@NonNull Context context) {
        this.accountManager = AccountManager.get(context);
    }

    @Nullable
    public Account getActiveAccount() {
        // Only the first account of the type is used; the app keeps one at most.
        final Account[] accounts = accountManager.getAccountsByType(AbaOrderAccountAuthenticator.ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    @Nullable
    public String getActiveAccountUserSubject() {
        final Account account = getActiveAccount();
        // The account name is the AbaSky user subject.
        return account != null ? account.name : null;
    }

    public boolean getSyncAutomatically(@NonNull Account account) {
        // This is the same switch as the account's catalog sync in the system settings, so
        // changing it here changes it there.
        return ContentResolver.getSyncAutomatically(account, CATALOGS_AUTHORITY);
    }

    public void setSyncAutomatically(@NonNull Account account, boolean syncAutomatically) {
        ContentResolver.setSyncAutomatically(account, CATALOGS_AUTHORITY, syncAutomatically);
    }
}
