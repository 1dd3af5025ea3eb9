package ch.abacus.android.abaorder.feature.addeditorganization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.feature.addeditorganization.dagger.DaggerOrganizationComponent;
import ch.abacus.android.abaorder.feature.addeditorganization.dagger.OrganizationIdModule;

import javax.inject.Inject;

/**
 * Adds an organization (no id) or edits one (its document id). Finishes with RESULT_OK and the
 * organization's id once it is saved, so the caller can make a new organization active.
 */
public class OrganizationActivity extends AppCompatActivity {

    private static final String TAG = OrganizationActivity.class.getName();
    private static final String FRAGMENT_ORGANIZATION_TAG = TAG + ":organization";
    /**
     * One key serves the intent extra, the saved state and the result, so the caller reads the id
     * back with getOrganizationId.
     */
    private static final String EXTRA_ORGANIZATION_ID = TAG + ":organizationId";

    @Inject
    OrganizationContract.Presenter presenter;

    /**
     * With no id extra, the screen adds a new organization.
     */
    @NonNull
    public static Intent makeAddIntent(@NonNull Context context) {
        return new Intent(context, OrganizationActivity.class);
    }

    @NonNull
    public static Intent makeEditIntent(@NonNull Context context, @NonNull String organizationId) {
        return new Intent(context, OrganizationActivity.class).putExtra(EXTRA_ORGANIZATION_ID, organizationId);
    }

    /** The id of the organization in a RESULT_OK result. */
    @Nullable
    public static String getOrganizationId(@NonNull Intent data) {
        return data.getStringExtra(EXTRA_ORGANIZATION_ID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An organization created before a restart is edited from then on, not created again.
        final String organizationId = savedInstanceState != null
                ? savedInstanceState.getString(EXTRA_ORGANIZATION_ID)
                : getIntent().getStringExtra(EXTRA_ORGANIZATION_ID);
        setTitle(organizationId == null ? R.string.organization_title_add : R.string.organization_title_edit);

        // The component is built after the id is known, so the presenter starts with the restored
        // or passed id.
        DaggerOrganizationComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .organizationIdModule(new OrganizationIdModule(organizationId))
                .build()
                .inject(this);

        // After recreation the fragment manager has already restored the fragment. It is reused so
        // that no second copy is added, and it is given the new presenter.
        OrganizationFragment fragment = (OrganizationFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAGMENT_ORGANIZATION_TAG);
        if (fragment == null) {
            fragment = new OrganizationFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_organization_fragment_container, fragment, FRAGMENT_ORGANIZATION_TAG)
                    .commit();
        }
        fragment.setPresenter(presenter);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the presenter's id, so an organization saved since onCreate is restored as an
        // edit.
        outState.putString(EXTRA_ORGANIZATION_ID, presenter.getOrganizationId());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing rather than navigating to the parent makes the save and result in finish run.
        finish();
        return true;
    }

    @Override
    public void finish() {
        // The fragment saves on pause, which comes after the result is sent: what is typed is
        // saved now, so a new organization is in the result.
        final TextView label = findViewById(R.id.fragment_organization_label);
        final TextView amid = findViewById(R.id.fragment_organization_amid);
        // label is null when the fragment's view is not there; nothing is saved then. When label
        // is present, amid is assumed to be present too.
        if (label != null) {
            presenter.saveOrganization(label.getText().toString(), amid.getText().toString());
        }
        final String organizationId = presenter.getOrganizationId();
        // Without an id, no result is set and the caller gets the default RESULT_CANCELED.
        if (organizationId != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ORGANIZATION_ID, organizationId));
        }
        super.finish();
    }
}
