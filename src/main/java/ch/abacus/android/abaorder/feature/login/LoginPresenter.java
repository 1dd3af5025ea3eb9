/*
 * Drives the OAuth login screen. login() checks the network and starts a code-only authorization
 * flow on an IO thread. The result comes back as an intent that start(Context, Intent) passes to
 * the authenticator. A received code is exchanged for tokens after a two-second delay, and the ID
 * token's user subject keys an account document that is created or updated with those tokens
 * before the account switch. start(Context, Intent) must run before login() or detach(), because
 * it creates the authenticator both use. Switching away from a different active account deletes
 * that account's database and all catalogs, unless replication reports local changes; then the
 * view is asked first.
 */
package ch.abacus.android.abaorder.feature.login;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.oauth.IdToken;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.auth.AndroidOAuth;
import ch.abacus.android.auth.authenticator.AndroidAuthenticator;
import ch.abacus.android.auth.authenticator.AndroidAuthenticatorCallbacks;
import ch.abacus.android.auth.state.AndroidAuthState;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.CodeResponse;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;

import com.crashlytics.android.Crashlytics;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LoginPresenter implements LoginContract.Presenter {

    private static final String TAG = LoginPresenter.class.getCanonicalName();

    private final NetworkInfo networkInfo;
    private final LoginManager loginManager;
    private final ReplicationManager replicationManager;
    private final PreferenceManager preferenceManager;
    private final AccountRepository accountRepository;
    private final CatalogFileStore catalogFileStore;
    private final LoginContract.View loginView;

    /**
     * Null until start(Context, Intent) runs. It is shared by the flow start, the code exchange
     * and detach().
     */
    private AndroidAuthenticator authenticator;

    @Inject
    public LoginPresenter(@NonNull NetworkInfo networkInfo,
                   @NonNull LoginManager loginManager,
                   @NonNull ReplicationManager replicationManager,
                   @NonNull PreferenceManager preferenceManager,
                   @NonNull AccountRepository accountRepository,
                   @NonNull LoginContract.View loginView,
                   @NonNull CatalogFileStore catalogFileStore) {
        this.networkInfo = networkInfo;
        this.loginManager = loginManager;
        this.replicationManager = replicationManager;
        this.preferenceManager = preferenceManager;
        this.accountRepository = accountRepository;
        this.catalogFileStore = catalogFileStore;
        this.loginView = loginView;
        // Binds the view to this presenter during construction, so the pairing exists before any
        // start or login call.
        this.loginView.setPresenter(this);
    }

    @Override
    public void start() { }

    @Override
    public void start(@NonNull final Context context, Intent intent) {
        // Each call builds a fresh authenticator, replacing any earlier one, then routes the
        // result carried by the intent to the callbacks below.
        authenticator = new AndroidAuthenticator(context);
        authenticator.handleResultIntent(intent, new AndroidAuthenticatorCallbacks() {
            @Override
            public void onCodeReceived(AndroidAuthState state, CodeResponse response) {
                // The indicator is shown again because the code arrives through a new start call,
                // and the exchange that follows waits at least two seconds.
                loginView.showLoginProgressIndicator(true);
                getTokensForCode(context, state, response);
            }

            @Override
            public void onTokenReceived(AndroidAuthState state, TokenResponse response) {
                // The flow started in login() asks only for a code, so a token here is thrown as
                // an unsupported operation rather than shown as a login failure.
                throw new UnsupportedOperationException("Called startAuthorizationCodeFlowForCodeOnly() but received a token");
            }

            @Override
            public void onTokenRefreshed(AndroidAuthState state, TokenRefreshResponse response) {
                throw new UnsupportedOperationException("Called startAuthorizationCodeFlowForCodeOnly() but received a refreshed token");
            }

            @Override
            public void onError(AndroidAuthState state, ErrorInfo errorInfo) {
                // The error info is wrapped in an OAuthException so Crashlytics records it as an
                // exception before the view shows failure.
                Crashlytics.logException(new OAuthException(errorInfo));
                loginView.showLoginFailed();
            }
        });
    }

    @Override
    public void detach() {
        authenticator.destroy();
    }

    @RequiresPermission(Manifest.permission.GET_ACCOUNTS)
    @Override
    public boolean isLoggedIn() {
        // Delegates to the login manager; callers need the GET_ACCOUNTS permission named by the
        // annotation.
        return loginManager.isLoggedIn();
    }

    @Override
    public void login(@NonNull final Activity activity) {
        // Without a network, no flow is started and no progress indicator is shown.
        if (!networkInfo.isNetworkAvailable()) {
            loginView.showNoNetworkAvailable();
        } else {
            loginView.showLoginProgressIndicator(true);
            // The flow start runs on the IO scheduler, and results and errors arrive on the main
            // thread, so the handlers can update the view.
            getAuthorizationCodeFlowForCodeOnly(activity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String result) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "Error authorization code flow: " + e.getMessage());
                            // An error that arrives after the activity is destroyed is only
                            // logged, so no view update targets a dead screen.
                            if (!activity.isDestroyed()) {
                                handleAuthorizationCodeFlowErrors(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "onComplete");
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }
    }

    @Override
    public void setNewAccount(AbacusCloudAccount activeAccount, @NonNull AbacusCloudAccount newAccount) {
        // The replication database is pointed at the new subject in every case, including a first
        // login where activeAccount is null.
        replicationManager.setDatabase(newAccount.getUserSubject());

        // A null active account or an equal one means nothing is deleted. Example: active A and
        // new B reset A's sequence number to 0, store A, then delete A's database and all
        // catalogs.
        boolean isOldAccountDifferent = activeAccount != null && !newAccount.equals(activeAccount);

        if (isOldAccountDifferent) {
            // old account differs from new account
            // delete old account data
            activeAccount.setLastSuccessfullyCompletedSequenceNumber(0L);
            // The reset is written back, so A's document remains in the repository while its
            // replicated database is removed.
            accountRepository.updateDocument(activeAccount);
            replicationManager.deleteDatabase(activeAccount.getUserSubject());
            catalogFileStore.deleteAllCatalogs();
        }
        loginView.showLoginSuccessful();
        loginView.showCreateAccount(newAccount.getUserSubject());
    }

    private void getTokensForCode(@NonNull final Context context,
                                  final AndroidAuthState state,
                                  final CodeResponse response) {
        // defer runs the blocking exchange at subscription on the IO thread. delay holds a
        // successful response for two seconds before it reaches the main thread, while errors pass
        // without that delay.
        getTokensForCodeObservable(state, response)
                .delay(2, TimeUnit.SECONDS, Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TokenResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TokenResponse tokenResponse) {
                        Log.d(TAG, "onNext");

                        // If the token response yields no ID token or no subject, the login ends
                        // in failure without touching any account.
                        IdToken idToken = IdToken.parseTokenResponse(tokenResponse);

                        if (idToken == null || idToken.getUserSubject() == null) {
                            Log.d(TAG, "Token user subject is null");
                            loginView.showLoginFailed();
                        } else {
                            createUpdateAbaSkyAccount(tokenResponse, idToken.getUserSubject(), idToken.getUserEmail());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Error token for code: " + e.getMessage());
                        loginView.showLoginProgressIndicator(false);
                        // An OAuthException gets a short message built from its error info, and
                        // any other error shows the generic failure.
                        if (e instanceof OAuthException) {
                            loginView.showAuthError(
                                    AndroidOAuth.createShortErrorMessage(context,
                                            ((OAuthException) e).getErrorInfo()));
                        } else {
                            loginView.showLoginFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete");
                    }
                });
    }

    private void createUpdateAbaSkyAccount(@NonNull TokenResponse tokenResponse,
                                           @NonNull String userSubject,
                                           String userEmail) {
        // The document id is derived from the subject, so a later login as the same user finds and
        // updates the same document instead of creating a second one.
        String accountId = AbacusCloudAccount.getDocumentId(userSubject);
        AbacusCloudAccount newAccount;
        AbacusCloudAccount existingAccount = accountRepository.get(accountId);
        boolean isUpdate = existingAccount != null;

        if (isUpdate) {
            newAccount = existingAccount;
        } else {
            newAccount = AbacusCloudAccount.createAccount(userSubject);
        }
        // Email and both tokens are overwritten on both paths; isUpdate only selects the
        // repository call.
        newAccount.setUserEmail(userEmail);
        newAccount.setOauth2AccessToken(tokenResponse.accessToken);
        newAccount.setOauth2RefreshToken(tokenResponse.refreshToken);

        if (isUpdate) {
            accountRepository.updateDocument(newAccount);
        } else {
            accountRepository.createDocument(newAccount);
        }

        AbacusCloudAccount activeAccount = accountRepository.getActiveAccount();
        // A null active account counts as different here, unlike in setNewAccount, so it can reach
        // the view together with the new account.
        boolean isOldAccountDifferent = !newAccount.equals(activeAccount);
        // Switching while the replicated database has local changes hands the decision to the view
        // with both accounts, and this method returns without calling setNewAccount.
        if (isOldAccountDifferent && replicationManager.hasLocalChanges()) {
            Log.d(TAG, "Has local database changes.");
            loginView.showOldAccountHasLocalChanges(activeAccount, newAccount);
            return;
        }
        // With no conflicting local changes, the switch proceeds directly.
        setNewAccount(activeAccount, newAccount);
    }

    private void handleAuthorizationCodeFlowErrors(Throwable errorInfo) {
        // The UI is reset for every error; the rest only decides how the error is logged and
        // reported.
        loginView.showLoginProgressIndicator(false);
        loginView.showLoginFailed();

        if (errorInfo instanceof OAuthException) {
            // Fatal OAuth errors are logged as errors and sent to Crashlytics, and non-fatal ones
            // get only an info log. Errors of any other type are always reported.
            if (((OAuthException) errorInfo).getErrorInfo().isFatal()) {
                Log.e(TAG, "Login failed", errorInfo);
                Crashlytics.logException(errorInfo);
            } else {
                Log.i(TAG, "Login failed", errorInfo);
            }
        } else {
            Crashlytics.logException(errorInfo);
        }
    }

    private Observable<String> getAuthorizationCodeFlowForCodeOnly(@NonNull final Activity activity) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The issuer URL comes from the environment stored in preferences, so the login
                // server follows that setting.
                final URI issuer = URI.create(preferenceManager.getAbaSkyEnvironment().getAbaSkyAuthUrl());
                final URI redirectUri = URI.create(activity.getString(R.string.abacus_cloud_oauth_redirect_uri));
                final String clientId = "abaservice";
                final Set<String> scopes = Collections.singleton(activity.getString(R.string.connect_to_abasky_scopes));
                // The calling activity's component name is passed as the activity to resume on
                // completion.
                final ComponentName activityToResumeOnCompletion = activity.getComponentName();
                final int requestCode = 1;
                // The returned string becomes the single onNext, which login() ignores. The code
                // itself arrives through onCodeReceived in start(Context, Intent), and the last
                // argument is passed as null.
                return authenticator.startAuthorizationCodeFlowForCodeOnly(
                        issuer,
                        redirectUri,
                        clientId,
                        scopes,
                        activityToResumeOnCompletion,
                        requestCode,
                        null
                );
            }
        });
    }

    private Observable<TokenResponse> getTokensForCodeObservable(final AndroidAuthState state, final CodeResponse response) {
        return Observable.defer(new Callable<ObservableSource<? extends TokenResponse>>() {
            @Override
            public ObservableSource<? extends TokenResponse> call() throws Exception {
                // The authenticator call sits inside defer, so it runs when subscribed on the IO
                // thread, not when the observable is built. Anything it throws becomes onError.
                return Observable.just(authenticator.completeTokenAuthorizationFlow(state, response));
            }
        });
    }
}
