package ch.abacus.android.abaorder.feature.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

/**
 * MVP contract between the login screen and its presenter.
 */
public interface LoginContract {

    /**
     * The screen side of the sign-in flow. Each show method reflects one outcome that the
     * presenter reports.
     */
    interface View extends BaseView<Presenter> {

        /**
         * Called with true while a sign-in runs and with false when it ends.
         */
        void showLoginProgressIndicator(boolean active);

        void showNoNetworkAvailable();

        void showLoginFailed();

        void showAuthError(@NonNull CharSequence message);

        void showLoginSuccessful();

        /**
         * Makes the account of the given user the app's system account and logs it in.
         */
        void showCreateAccount(@NonNull String userSubject);

        /**
         * Asks before switching, because the switch deletes the old account's local changes; on
         * consent the view calls {@link Presenter#setNewAccount}.
         */
        void showOldAccountHasLocalChanges(@Nullable AbacusCloudAccount activeAccount,
                                           @NonNull AbacusCloudAccount newAccount);
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Handles the intent the screen was started or resumed with, which may carry the result of
         * the sign-in flow.
         */
        void start(@NonNull Context context, Intent intent);

        void detach();

        /**
         * Reads the system accounts, so the caller must hold GET_ACCOUNTS before asking.
         */
        @RequiresPermission(Manifest.permission.GET_ACCOUNTS)
        boolean isLoggedIn();

        void login(@NonNull Activity activity);

        /**
         * Switches to the new account. The view calls this once the user agrees to lose the old
         * account's local changes, and the active account may be null.
         */
        void setNewAccount(@Nullable AbacusCloudAccount activeAccount, @NonNull AbacusCloudAccount newAccount);
    }
}
