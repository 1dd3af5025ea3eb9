/*
 * Lists the organizations and sends each row's tap and delete action to the injected presenter.
 * The presenter is started in onResume and stopped in onPause, and it drives this view through
 * showOrganizations and showOrganization. An intent built with makeOpenOrganizationIntent also
 * opens that organization's edit screen over the list, but only when the activity is first
 * created.
 */
package ch.abacus.android.abaorder.feature.organizations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.organizations.dagger.DaggerOrganizationsComponent;
import ch.abacus.android.abaorder.feature.organizations.dagger.OrganizationsPresenterModule;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The organizations: tap one to edit it, or delete it.
 */
public class OrganizationsActivity extends AppCompatActivity implements OrganizationsContract.View {

    private static final String TAG = OrganizationsActivity.class.getName();
    /**
     * The class name prefix keeps this extra key from clashing with other keys in the same intent.
     */
    private static final String EXTRA_OPEN_ORGANIZATION_ID = TAG + ":openOrganizationId";

    /**
     * Null until the inject call in onCreate; the row listeners use it only after binding, which
     * comes later.
     */
    @Inject
    OrganizationsPresenter presenter;

    /**
     * Starts empty and is created with the activity, so the list has an adapter before the
     * presenter delivers anything.
     */
    private final OrganizationsAdapter adapter = new OrganizationsAdapter();

    /**
     * Shows the organizations with the given one opened on top, so that back leads to the list.
     */
    @NonNull
    public static Intent makeOpenOrganizationIntent(@NonNull Context context, @NonNull Organization organization) {
        // Only the organization's id goes into the intent; the edit screen receives that id.
        return new Intent(context, OrganizationsActivity.class).putExtra(EXTRA_OPEN_ORGANIZATION_ID, organization.getId());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizations);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The module receives this activity as the presenter's view.
        DaggerOrganizationsComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .organizationsPresenterModule(new OrganizationsPresenterModule(this))
                .build()
                .inject(this);

        final RecyclerView list = findViewById(R.id.activity_organizations_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        final String openOrganizationId = getIntent().getStringExtra(EXTRA_OPEN_ORGANIZATION_ID);
        // Skipped on restore, because the edit screen opened the first time is still on the back
        // stack and opening it again would stack a duplicate.
        if (savedInstanceState == null && openOrganizationId != null) {
            showOrganization(openOrganizationId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stop in onPause, so the presenter works for this view only while it is
        // resumed.
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one.
        finish();
        return true;
    }

    @Override
    public void setPresenter(OrganizationsContract.Presenter presenter) {
        // The presenter is injected.
    }

    @Override
    public void showOrganizations(@NonNull List<Organization> organizations) {
        // Keeps the given list itself, not a copy, so later changes to that list show up at the
        // next bind.
        adapter.organizations = organizations;
        // Redraws every row, because no finer change information is available.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOrganization(@NonNull String organizationId) {
        startActivity(OrganizationActivity.makeEditIntent(this, organizationId));
    }

    private class OrganizationsAdapter extends RecyclerView.Adapter<OrganizationViewHolder> {
        private List<Organization> organizations = new ArrayList<>();

        @Override
        public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrganizationViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_organization, parent, false));
        }

        @Override
        public void onBindViewHolder(OrganizationViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled row always acts on the
            // organization it currently shows.
            final Organization organization = organizations.get(position);
            holder.label.setText(organization.getLabel());
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.openOrganization(organization);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.deleteOrganization(organization);
                }
            });
        }

        @Override
        public int getItemCount() {
            return organizations.size();
        }
    }

    /**
     * Looks up the row's views once, when the row is created, instead of on every bind.
     */
    private static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final View delete;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.list_row_organization_label);
            delete = itemView.findViewById(R.id.list_row_organization_delete);
        }
    }
}
