/*
 * Starts the Connect2Abacus link of an organization. connect reads the active cloud account, posts
 * a NewAccount carrying the loaded organization's AMID, redirect URI and id, and on success hands
 * the returned authorization URL to the view to open. Each failure path goes through
 * showConnectFailed: no account, an unsuccessful response, a missing body or URL, or a transport
 * error. That method stops the progress indicator and shows the lookup-failed message. The request
 * runs asynchronously through Retrofit, so view updates are checked for attachment. connect
 * dereferences loadedOrganization from the base class, so the organization must be loaded first.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;
import ch.abacus.android.cloud.Authorization;
import ch.abacus.android.cloud.c2a.Connect2AbacusApi;
import ch.abacus.android.cloud.c2a.model.NewAccount;
import ch.abacus.android.cloud.c2a.model.NewAccountResult;
import ch.abacus.android.cloud.database.model.Error;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Connects an organization through Connect2Abacus (C2A): the cloud creates a link for the
 * organization's AMID and answers with an authorization page; the page sends the user back to
 * C2aActivity, which stores the connection.
 */
public class C2aOrganizationPresenter extends OrganizationPresenter {

    private static final String TAG = C2aOrganizationPresenter.class.getName();

    private static final String USER_AGENT = "AbaService";

    /**
     * The id the screen was opened with, null for a new organization; getOrganizationId falls back
     * to it only while nothing is loaded.
     */
    @Nullable
    private final String organizationId;
    @NonNull
    private final ObjectMapper objectMapper;
    @NonNull
    private final AccountRepository accountRepository;
    @NonNull
    private final Connect2AbacusApi connect2AbacusApi;

    public C2aOrganizationPresenter(@Nullable String organizationId,
                                    @NonNull ObjectMapper objectMapper,
                                    @NonNull OrganizationsRepository organizationsRepository,
                                    @NonNull TasksRepository tasksRepository,
                                    @NonNull ConfigurationManager configurationManager,
                                    @NonNull OrganizationManager organizationManager,
                                    @NonNull UseCaseHandler useCaseHandler,
                                    @NonNull AccountRepository accountRepository,
                                    @NonNull NetworkInfo networkInfo,
                                    @NonNull Retrofit retrofit) {
        super(organizationId, organizationsRepository, tasksRepository, configurationManager,
                organizationManager, useCaseHandler, networkInfo);
        this.organizationId = organizationId;
        this.objectMapper = objectMapper;
        this.accountRepository = accountRepository;
        // Retrofit builds the API implementation once here; each connect call creates a new
        // request from it.
        this.connect2AbacusApi = retrofit.create(Connect2AbacusApi.class);
    }

    /**
     * Example: adding starts with a null id; after the first save loadedOrganization holds the new
     * document, so its id is returned and can go into the screen's result.
     */
    @Nullable
    @Override
    public String getOrganizationId() {
        // A new organization gets its id when it is first saved.
        return loadedOrganization != null ? loadedOrganization.getId() : organizationId;
    }

    @Override
    public void connect(@NonNull final Activity activity) {
        // The link is made in the name of the signed-in cloud account.
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // Without an account there is no access token to send, so the failure is shown at once and
        // no request is made.
        if (account == null) {
            Log.d(TAG, "No signed-in account to connect with.");
            showConnectFailed();
            return;
        }
        // Turned on before the request; every outcome turns it off again, while the view is still
        // attached.
        organizationView.showConnectToAbacusProgressIndicator(true);

        // The organization's id comes back as the state of the redirect.
        final NewAccount newAccount = new NewAccount(loadedOrganization.getAmid(),
                activity.getString(R.string.c2a_redirect_uri), loadedOrganization.getId());
        // The access token is sent as a bearer authorization. enqueue returns immediately and the
        // callback runs later, possibly after the view has been detached.
        connect2AbacusApi.newlink(Authorization.bearer(account.getOauth2AccessToken()), USER_AGENT, newAccount)
                .enqueue(new Callback<NewAccountResult>() {
                    @Override
                    public void onResponse(@NonNull Call<NewAccountResult> call,
                                           @NonNull Response<NewAccountResult> response) {
                        final NewAccountResult result = response.body();
                        // All three must hold: a 2xx status, a parsed body and a URL in it. A 204
                        // response with no body, for example, still counts as a failure.
                        if (response.isSuccessful() && result != null && result.getAuthorizationUrl() != null) {
                            // If the view has detached meanwhile, the URL is dropped and nothing
                            // is shown.
                            if (isViewAttached()) {
                                organizationView.showConnectToAbacusProgressIndicator(false);
                                organizationView.authorize(result.getAuthorizationUrl());
                            }
                        } else {
                            // The log shows the HTTP code and the server's error message, or null
                            // when none could be read.
                            Log.e(TAG, "Could not create the link, " + response.code() + ": " + readError(response));
                            showConnectFailed();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<NewAccountResult> call, @NonNull Throwable throwable) {
                        Log.e(TAG, "Could not create the link.", throwable);
                        showConnectFailed();
                    }
                });
    }

    /**
     * Called from the callbacks too, so it checks the view first; every connect failure reuses the
     * AMID lookup-failed message.
     */
    private void showConnectFailed() {
        if (isViewAttached()) {
            organizationView.showConnectToAbacusProgressIndicator(false);
            organizationView.showAbacusInfoLookupFailed(loadedOrganization.getAmidInfo());
        }
    }

    /** The message of a JSON error body, else null. */
    @Nullable
    private String readError(@NonNull Response<?> response) {
        if (response.errorBody() == null) {
            return null;
        }
        // The error body is read once as a string and mapped to the cloud Error model. Jackson's
        // parse exceptions are IOExceptions, so malformed JSON also ends in the catch and yields
        // null, since the result only feeds a log line.
        try {
            return objectMapper.readValue(response.errorBody().string(), Error.class).getMessage();
        } catch (IOException e) {
            return null;
        }
    }
}
