/*
 * Runs sign-in through LoginPresenter. onCreate binds the button, progress bar and message view,
 * builds the Dagger component with this activity as view, links the button to presenter.login, and
 * passes the launch intent to presenter.start. onNewIntent stores each new intent and calls start
 * with it. The presenter calls the show methods back to switch the progress bar and button and to
 * set the message text. showCreateAccount swaps the system account if needed and fetches and saves
 * the document store URL; on success it logs in, opens a fresh orders task and closes this screen.
 * onDestroy detaches the presenter.
 */
package ch.abacus.android.abaorder.feature.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.feature.login.dagger.DaggerLoginComponent;
import ch.abacus.android.abaorder.feature.login.dagger.LoginPresenterModule;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.systemaccount.AbaOrderAccountAuthenticator;
import ch.abacus.android.abaorder.feature.systemaccount.manager.AbaOrderAccountManager;
import ch.abacus.android.cloud.ClientId;
import ch.abacus.android.cloud.database.DocumentStoreApiClient;
import ch.abacus.android.cloud.database.model.SetupResult;

import javax.inject.Inject;

/**
 * Sign-in screen: starts the browser sign-in and receives its result (handed back by
 * AuthFlowActivity as a new intent), then makes the signed-in user the app's account.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.View {

    /**
     * Set by inject(this) in onCreate; it is the same presenter the module was given this view
     * for.
     */
    @Inject
    LoginPresenter presenter;

    @Inject
    AbaOrderNotificationManager abaOrderNotificationManager;

    /**
     * The three views are bound before injection, so they already exist if the presenter calls
     * back while start runs.
     */
    private Button loginButton;
    private ProgressBar progressBar;
    private TextView messageView;

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginButton = (Button) findViewById(R.id.activity_login_button);
        progressBar = (ProgressBar) findViewById(R.id.activity_login_progress);
        messageView = (TextView) findViewById(R.id.activity_login_message);

        // Must come before the click listener and start, which both use the presenter field that
        // this fills.
        DaggerLoginComponent.builder()
                .applicationComponent(getApplicationComponent())
                .loginPresenterModule(new LoginPresenterModule(this))
                .build()
                .inject(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.login(LoginActivity.this);
            }
        });
        // start sees the intent that opened the screen; later intents reach the same method
        // through onNewIntent.
        presenter.start(this, getIntent());
    }

    /**
     * The sign-in result comes back to this running screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first, so later getIntent calls return this intent and not the launch one.
        setIntent(intent);
        presenter.start(this, intent);
    }

    @Override
    protected void onDestroy() {
        // Detached before the activity goes away, so the presenter stops calling back into a
        // destroyed view.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        // The presenter registers itself while the component builds it; the same instance is
        // then injected into the field.
    }

    @Override
    public void showLoginProgressIndicator(boolean active) {
        // The button is off while work runs, so a second sign-in can't be started; hiding the bar
        // turns the button on again.
        progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        loginButton.setEnabled(!active);
    }

    @Override
    public void showNoNetworkAvailable() {
        showMessage(getText(R.string.login_no_network));
    }

    @Override
    public void showLoginFailed() {
        // Unlike the other message methods, a failure also clears the progress state, so the user
        // can try again.
        showLoginProgressIndicator(false);
        showMessage(getText(R.string.message_snackbar_login_failed));
    }

    @Override
    public void showAuthError(@NonNull CharSequence message) {
        showMessage(message);
    }

    @Override
    public void showLoginSuccessful() {
        showMessage(getText(R.string.login_successful));
    }

    /**
     * Makes the user the one system account (replacing another user's, whose login ends), asks
     * the cloud for the account's document store, logs in and opens a new orders screen.
     */
    @Override
    public void showCreateAccount(@NonNull String userSubject) {
        // These collaborators come straight from the application component instead of through
        // injected fields.
        final ApplicationComponent component = getApplicationComponent();
        final AbaOrderAccountManager abaOrderAccountManager = component.getAbaOrderAccountManager();
        final LoginManager loginManager = component.getLoginManager();
        final AccountRepository accountRepository = component.provideAccountRepository();

        final Account activeAccount = abaOrderAccountManager.getActiveAccount();
        // The system account is kept only when its name equals the user subject. With active
        // account "a" and user "b": log out, remove "a", add "b". With "b" already active, this
        // block and the logout are skipped.
        if (activeAccount == null || !activeAccount.name.equals(userSubject)) {
            loginManager.logout();
            final AccountManager accountManager = AccountManager.get(this);
            if (activeAccount != null) {
                accountManager.removeAccountExplicitly(activeAccount);
            }
            // Added with no password and no user data.
            accountManager.addAccountExplicitly(
                    new Account(userSubject, AbaOrderAccountAuthenticator.ACCOUNT_TYPE), null, null);
        }

        // Read only after the system account change above; this is the object whose URL is set and
        // saved on success.
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // Turned on before the asynchronous call; every failure ends in showLoginFailed, which
        // turns it off, and success finishes the screen.
        showLoginProgressIndicator(true);
        component.providesDocumentStoreClientApi().call(account, "AbaService", ClientId.ABASERVICE,
                new DocumentStoreApiClient.ApiCallback() {
                    @Override
                    public void successful(@NonNull SetupResult result) {
                        // This callback may run off the main thread: the URL is stored and the
                        // document updated here, and all UI work is posted through runOnUiThread.
                        account.setDocumentStoreUrl(result.getUrl());
                        accountRepository.updateDocument(account);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginManager.login(true);
                                abaOrderNotificationManager.dismissLoginFailed();
                                Toast.makeText(getApplicationContext(), R.string.login_successful, Toast.LENGTH_LONG).show();
                                // A new orders screen works on the signed-in user's database.
                                startActivity(new Intent(LoginActivity.this, OrdersActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void emptyUrl() {
                        // An empty URL, a server error (its code is not used) and an unknown error
                        // all end in the same login failed message.
                        failed();
                    }

                    @Override
                    public void serverError(int errorCode) {
                        failed();
                    }

                    @Override
                    public void unknownError() {
                        failed();
                    }

                    // Posts to the main thread, because the API callbacks may arrive on another
                    // thread.
                    private void failed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoginFailed();
                            }
                        });
                    }
                });
    }

    @Override
    public void showOldAccountHasLocalChanges(@Nullable final AbacusCloudAccount activeAccount,
                                              @NonNull final AbacusCloudAccount newAccount) {
        // Confirming hands both accounts to the presenter; cancelling only clears the progress
        // state and leaves the old account as it was.
        new AlertDialog.Builder(this)
                .setTitle(R.string.login_switch_account_title)
                .setMessage(R.string.login_switch_account_message)
                .setPositiveButton(R.string.login_switch_account_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.setNewAccount(activeAccount, newAccount);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoginProgressIndicator(false);
                    }
                })
                .show();
    }

    /**
     * Replaces the previous text, so only the latest message is shown.
     */
    private void showMessage(@NonNull CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Casts the application, so this needs AbaOrderApplication as the app's application class.
     */
    private ApplicationComponent getApplicationComponent() {
        return ((AbaOrderApplication) getApplication()).getApplicationComponent();
    }
}
