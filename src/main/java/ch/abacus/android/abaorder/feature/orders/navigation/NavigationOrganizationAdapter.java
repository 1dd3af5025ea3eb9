/*
 * Lists organizations by label in the drawer's organization panel, using the same row layout as
 * the menu. setOrganizations replaces the list and refreshes every row. A click on a row's label
 * passes the organization at that row's current adapter position to the ItemListener.
 */
package ch.abacus.android.abaorder.feature.orders.navigation;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.organization.Organization;

import java.util.ArrayList;
import java.util.List;

public class NavigationOrganizationAdapter extends RecyclerView.Adapter<NavigationOrganizationAdapter.OrganizationViewHolder> {
    private final ItemListener itemListener;
    /**
     * Starts as an empty list. It can become null through setOrganizations, and getItemCount then
     * reports 0.
     */
    private List<Organization> organizations = new ArrayList<>();

    public NavigationOrganizationAdapter(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_navigation_menu, parent, false);
        return new OrganizationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after the next refresh.
     */
    public void setOrganizations(@Nullable List<Organization> organizations) {
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    public class OrganizationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_row_navigation_menu_divider)
        View divider;
        @BindView(R.id.list_row_navigation_menu_label)
        TextView organizationLabel;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {
            int position = getAdapterPosition();
            // The organization is looked up by the holder's current adapter position, not by the
            // position passed to onBindViewHolder.
            final Organization organization = organizations.get(position);
            organizationLabel.setText(organization.getLabel());
        }

        @OnClick(R.id.list_row_navigation_menu_label)
        public void onOrganizationClick() {
            if (itemListener != null) {
                int position = getAdapterPosition();
                // A click that arrives while the row has no adapter position, for example during
                // removal, is ignored rather than indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                itemListener.onOrganizationClick(organizations.get(position));
            }
        }
    }

    public interface ItemListener {
        void onOrganizationClick(Organization organization);
    }
}
