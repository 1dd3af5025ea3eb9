/*
 * Handles the C2A authorization redirect without showing any screen. onCreate injects its
 * repositories, passes the redirect URI to storeConnection, and finishes at once. storeConnection
 * checks the redirect, builds a new AbacusInfo, sets the organization to CONNECTED, and writes the
 * organization back through the repository. A toast is shown only when a redirect was present and
 * storing it failed.
 */
package ch.abacus.android.abaorder.feature.c2a;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.AbacusInfo;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.c2a.dagger.DaggerC2aComponent;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Receives the redirect of the C2A authorization page (see C2aOrganizationPresenter) and stores
 * the connection on the organization named by its state: the refresh token, the Abacus user it
 * connected as (JSON in "connectedAs") and the CONNECTED status. The redirect is only taken for
 * the signed-in account that made the link. Shows no screen; the organization screen below it
 * shows the result.
 */
public class C2aActivity extends Activity {

    private static final String TAG = C2aActivity.class.getName();

    /**
     * These three fields are filled by the Dagger injection in onCreate and are null before it
     * runs.
     */
    @Inject
    AccountRepository accountRepository;

    @Inject
    ObjectMapper objectMapper;

    @Inject
    OrganizationsRepository organizationsRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before storeConnection, which uses all three fields.
        DaggerC2aComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .build()
                .inject(this);

        // An intent without data is not treated as a failure: the activity just finishes with no
        // message.
        if (getIntent().getData() != null && !storeConnection(getIntent().getData())) {
            Toast.makeText(this, R.string.organization_message_connection_failed, Toast.LENGTH_LONG).show();
        }
        // finish runs on every path, so the activity never stays on the back stack.
        finish();
    }

    private boolean storeConnection(@NonNull Uri redirect) {
        // The "state" parameter carries the organization id. A missing state leaves organization
        // null and the redirect is refused.
        final String organizationId = redirect.getQueryParameter("state");
        final String refreshToken = redirect.getQueryParameter("refreshToken");
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        final Organization organization = organizationId == null ? null : organizationsRepository.get(organizationId);
        // TextUtils.equals compares null-safely. The redirect is accepted only if its "email"
        // matches the active account's email, along with a token, a known organization and a
        // signed-in account.
        if (refreshToken == null || organization == null || account == null
                || !TextUtils.equals(redirect.getQueryParameter("email"), account.getUserEmail())) {
            Log.e(TAG, "Connection refused for organization " + organizationId);
            return false;
        }

        // A new AbacusInfo replaces whatever the organization held before, so any earlier
        // connection data is dropped.
        final AbacusInfo abacusInfo = new AbacusInfo();
        abacusInfo.setRefreshToken(refreshToken);
        final String connectedAs = redirect.getQueryParameter("connectedAs");
        try {
            // A missing connectedAs stores a null user. Malformed JSON makes readValue throw, and
            // the whole connection is refused before anything is written.
            abacusInfo.setConnectedAs(connectedAs == null ? null : objectMapper.readValue(connectedAs, User.class));
        } catch (IOException e) {
            Log.e(TAG, "Connection refused, unreadable user.", e);
            return false;
        }
        organization.setAbacusInfo(abacusInfo);
        organization.setStatus(Organization.Status.CONNECTED);
        // Success means the repository returned a non-null result. A null result makes onCreate
        // show the failure toast.
        return organizationsRepository.updateDocument(organization) != null;
    }
}
