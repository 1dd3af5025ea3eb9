/*
 * A drawer NavigationView that inflates its own layout with two stacked panels: a navigation menu
 * list and an organization list. A header toggles between the two panels with fade and slide
 * animations. Organization clicks and header toggles go to one OnNavigationListener set from
 * outside, and the menu rows come from whatever adapter the caller passes in. setOrganizations
 * decides whether the header can be clicked at all. closeOrganizationMenu returns the view to the
 * menu panel without animation.
 */
package ch.abacus.android.abaorder.feature.orders.navigation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.organization.Organization;

import java.util.List;

public class AbaOrderNavigation extends NavigationView {
    /**
     * Stays null until setNavigationListener is called. While it is null, header clicks and
     * organization clicks are ignored.
     */
    @Nullable
    private OnNavigationListener navigationListener;

    private final ToggleButton navigationHeaderToggleButton;
    private final View organizationHeaderView;
    private final View organizationMenuView;
    private final RecyclerView navigationMenuRecyclerView;
    private final TextView activeOrganizationTextView;

    private final NavigationOrganizationAdapter organizationAdapter;

    public AbaOrderNavigation(Context context) {
        this(context, null);
    }

    public AbaOrderNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every findViewById below depends on inflate having attached layout_navigation to this view
     * first. Without that step, each lookup would return null.
     */
    public AbaOrderNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_navigation, this);

        navigationHeaderToggleButton = findViewById(R.id.navigation_menu_selected_organization_toggle);
        organizationHeaderView = findViewById(R.id.navigation_menu_organization_header);
        organizationMenuView = findViewById(R.id.navigation_menu_organization);
        activeOrganizationTextView = findViewById(R.id.navigation_menu_selected_organization_label);

        final View navHeader = findViewById(R.id.navigation_menu_cloud_header);
        // The header background is replaced only when the string resource equals "cloud".
        // Otherwise the header keeps the background from the layout.
        if ("cloud".equals(context.getString(R.string.product_flavor_mode_classic))) {
            navHeader.setBackground(context.getDrawable(R.drawable.background_navigation_classic_header));
        }

        RecyclerView organizationRecyclerView = findViewById(R.id.navigation_menu_organization_recyclerview);
        organizationRecyclerView.setHasFixedSize(true);
        organizationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The callback reads navigationListener at click time, not at construction, so a listener
        // set later is still reached.
        organizationAdapter = new NavigationOrganizationAdapter(new NavigationOrganizationAdapter.ItemListener() {
            @Override
            public void onOrganizationClick(Organization organization) {
                if (navigationListener != null) {
                    navigationListener.onOrganizationClicked(organization);
                }
            }
        });
        organizationRecyclerView.setAdapter(organizationAdapter);

        navigationMenuRecyclerView = findViewById(R.id.navigation_menu);
        navigationMenuRecyclerView.setHasFixedSize(true);
        navigationMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setNavigationListener(@Nullable OnNavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setNavigationMenuAdapter(@Nullable RecyclerView.Adapter adapter) {
        navigationMenuRecyclerView.setAdapter(adapter);
    }

    /**
     * A non-empty list is handed to the adapter, the toggle is shown and the header becomes
     * clickable. An empty list hides the toggle and removes the header click handler, but the
     * adapter keeps whatever list it had before.
     */
    public void setOrganizations(@NonNull List<Organization> organizations) {
        if (!organizations.isEmpty()) {
            organizationAdapter.setOrganizations(organizations);
            navigationHeaderToggleButton.setVisibility(VISIBLE);
            organizationHeaderView.setOnClickListener(new HeaderClickListener());
        } else {
            navigationHeaderToggleButton.setVisibility(GONE);
            organizationHeaderView.setOnClickListener(null);
        }
    }

    public void setActiveOrganization(String organizationName) {
        activeOrganizationTextView.setText(organizationName);
    }

    /**
     * Resets both panels at once to the collapsed state. Alpha is restored to 1 because expanding
     * faded the menu list to 0.
     */
    public void closeOrganizationMenu() {
        navigationHeaderToggleButton.setChecked(false);
        organizationMenuView.setVisibility(INVISIBLE);
        navigationMenuRecyclerView.setAlpha(1f);
        navigationMenuRecyclerView.setVisibility(VISIBLE);
    }

    private class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no listener set, the click has no effect at all, and the toggle does not change
            // either.
            if (navigationListener != null) {
                // The toggle flips before the listener is called, so the listener receives the new
                // state: true means the organization panel is being opened.
                navigationHeaderToggleButton.toggle();
                navigationListener.onHeaderClicked(navigationHeaderToggleButton.isChecked());

                if (navigationHeaderToggleButton.isChecked()) {
                    navigationMenuRecyclerView.animate()
                            .alpha(0f)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is hidden only after the fade ends, so it stays
                                    // visible while it fades out.
                                    navigationMenuRecyclerView.setVisibility(INVISIBLE);
                                }
                            })
                            .start();

                    // The panel starts fully transparent and is moved up by its own height. It
                    // then fades in while its translation animates back to 0.
                    organizationMenuView.setAlpha(0f);
                    organizationMenuView.setY(-organizationMenuView.getHeight());
                    organizationMenuView.setVisibility(VISIBLE);
                    organizationMenuView.animate()
                            .alpha(1f)
                            .translationY(0)
                            .start();
                } else {
                    // The list was left INVISIBLE when the panel opened, so it is made visible at
                    // alpha 0 before it fades back in.
                    navigationMenuRecyclerView.setAlpha(0f);
                    navigationMenuRecyclerView.setVisibility(VISIBLE);
                    navigationMenuRecyclerView.animate()
                            .alpha(1f)
                            .start();
                    // Slides the panel up by its height while fading it out, and hides it only
                    // when the animation ends.
                    organizationMenuView.animate()
                            .alpha(0f)
                            .translationY(-organizationMenuView.getHeight())
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    organizationMenuView.setVisibility(INVISIBLE);
                                }
                            })
                            .start();
                }
            }
        }
    }

    public interface OnNavigationListener {
        void onHeaderClicked(boolean isExpanded);

        void onOrganizationClicked(Organization organization);

        void onFooterClicked();
    }
}
