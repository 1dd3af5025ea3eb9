/*
 * Builds the drawer menu rows from a list of MenuItem descriptors. setupMenu rebuilds that list
 * whenever the active-organization state changes: three organization-only entries come first,
 * followed by four entries that are always present. Each holder reads its item by adapter position
 * and sets padding, background, icons and divider from the item's flags. A click marks a checkable
 * item as checked and then calls the ItemListener method chosen by the item's string resource. One
 * checked row at a time is tracked as a position, found by its string resource.
 */
package ch.abacus.android.abaorder.feature.orders.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class AbaOrderNavigationAdapter extends RecyclerView.Adapter<AbaOrderNavigationAdapter.MenuViewHolder> {
    /**
     * Static, so all instances of this adapter share one list. setupMenu in any instance clears
     * and refills it.
     */
    private static final List<MenuItem> menuItems = new ArrayList<>();

    private final Context context;
    private final ItemListener listener;
    private boolean hasActiveOrganization = false;
    /**
     * -1 means no row is checked.
     */
    private int currentCheckedPosition = -1;

    public AbaOrderNavigationAdapter(Context context, ItemListener itemListener) {
        this.context = context;
        listener = itemListener;
        setupMenu();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_navigation_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * Finds the row whose text resource matches, and the last match wins. For example, with an
     * active organization, checking outbox after service order moves the position from 0 to 1, and
     * both rows are refreshed.
     */
    public void setCheckedPosition(@StringRes int stringRes) {
        int previousCheckedPosition = currentCheckedPosition;

        int newCheckedPosition = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).text == stringRes) {
                newCheckedPosition = i;
            }
        }

        currentCheckedPosition = newCheckedPosition;

        // The old row is refreshed only if it differs from the new one, so the same row is not
        // notified twice.
        if (previousCheckedPosition >= 0 && previousCheckedPosition != newCheckedPosition) {
            notifyItemChanged(previousCheckedPosition);
        }
        notifyItemChanged(currentCheckedPosition);
    }

    public void setHasActiveOrganization(boolean hasActiveOrganization) {
        this.hasActiveOrganization = hasActiveOrganization;
        setupMenu();
    }

    /**
     * Produces 7 rows with an active organization and 4 without one, so every always-present entry
     * moves by three positions between the two states.
     */
    private void setupMenu() {
        menuItems.clear();
        if (hasActiveOrganization) {
            // Argument order is icon, text, hasNavigation, hasDivider, isCheckable,
            // addStartPadding, backgroundColor. Only service order and outbox are checkable.
            // Catalogs, add organization and settings show a divider, and manage organizations is
            // indented.
            menuItems.add(new MenuItem(0, R.string.navigation_menu_service_order, false, false, true, false, 0));
            menuItems.add(new MenuItem(0, R.string.navigation_menu_outbox, false, false, true, false, 0));
            menuItems.add(new MenuItem(0, R.string.navigation_menu_catalogs, false, true, false, false, 0));
        }
        menuItems.add(new MenuItem(R.drawable.ic_add_black_24dp, R.string.navigation_menu_add_organization, false, true, false, false, 0));
        menuItems.add(new MenuItem(0, R.string.navigation_menu_manage_organizations, false, false, false, true, 0));
        menuItems.add(new MenuItem(R.drawable.ic_settings_black_24dp, R.string.navigation_menu_settings, false, true, false, false, 0));
        menuItems.add(new MenuItem(R.drawable.ic_feedback_black_24dp, R.string.navigation_menu_feedback, false, false, false, false, 0));

        // A full refresh is needed because the number of rows can change.
        this.notifyDataSetChanged();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_row_navigation_menu_divider)
        View divider;
        @BindView(R.id.list_row_navigation_menu_label)
        TextView menuLabel;
        private MenuItem menuItem;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind() {
            int position = getAdapterPosition();
            // A position past the end of the list leaves the row's previous content in place.
            if (position < menuItems.size()) {
                menuItem = menuItems.get(position);

                // Only the start padding differs between the two cases, and the float dimensions
                // are truncated by the int cast.
                if (menuItem.addStartPadding) {
                    menuLabel.setPadding((int) (context.getResources().getDimension(R.dimen.navigation_drawer_margin_start_content)), 0, (int) (context.getResources().getDimension(R.dimen.navigation_drawer_margin_end)), 0);
                } else {
                    menuLabel.setPadding((int) (context.getResources().getDimension(R.dimen.navigation_drawer_margin_start)), 0, (int) (context.getResources().getDimension(R.dimen.navigation_drawer_margin_end)), 0);
                }

                // Precedence is an explicit colour, then the grey highlight for the checked
                // checkable row, then white. Every item built in setupMenu passes 0, so only the
                // last two cases occur.
                if (menuItem.backgroundColor != 0) {
                    itemView.setBackgroundColor(menuItem.backgroundColor);
                } else if (menuItem.isCheckable && currentCheckedPosition == position) {
                    itemView.setBackgroundColor(Color.parseColor("#F1F1F1"));
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }

                menuLabel.setText(menuItem.text);

                // Both drawables start as null on each bind, so a recycled row does not keep icons
                // from the item it showed before.
                Drawable startDrawable = null;
                Drawable endDrawable = null;

                if (menuItem.icon != 0) {
                    startDrawable = DrawableUtils.setTint(context, menuItem.icon, R.color.black_54);
                }

                if (menuItem.hasNavigation) {
                    endDrawable = DrawableUtils.setTint(context, R.drawable.ic_chevron_right_black_24dp, R.color.black_54);
                }

                divider.setVisibility(menuItem.hasDivider ? View.VISIBLE : View.GONE);

                menuLabel.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null);
            }
        }

        @OnClick(R.id.list_row_navigation_menu_label)
        public void menuItemClick() {
            if (menuItem.isCheckable) {
                setCheckedPosition(menuItem.text);
            }

            if (listener != null) {
                if (menuItem.text == R.string.navigation_menu_service_order) {
                    listener.onServiceOrdersClick();
                } else if (menuItem.text == R.string.navigation_menu_outbox) {
                    listener.onOutboxClick();
                } else if (menuItem.text == R.string.navigation_menu_catalogs) {
                    listener.onCatalogsClick();
                } else if (menuItem.text == R.string.navigation_menu_add_organization) {
                    listener.onAddOrganizationClick();
                } else if (menuItem.text == R.string.navigation_menu_manage_organizations) {
                    listener.onManageOrganizationClick();
                } else if (menuItem.text == R.string.navigation_menu_settings) {
                    listener.onSettingsClick();
                } else if (menuItem.text == R.string.navigation_menu_feedback) {
                    listener.onFeedbackClick();
                }
            }
        }
    }

    /**
     * An icon of 0 means no start icon, and a backgroundColor of 0 means the default background
     * logic in bind applies.
     */
    private static class MenuItem {
        @DrawableRes
        final int icon;
        @StringRes
        final int text;
        final boolean hasNavigation;
        final boolean hasDivider;
        final boolean isCheckable;
        final boolean addStartPadding;
        @ColorInt
        final int backgroundColor;

        public MenuItem(@DrawableRes int icon, @StringRes int text, boolean hasNavigation, boolean hasDivider, boolean isCheckable, boolean addStartPadding, @ColorInt int backgroundColor) {
            this.icon = icon;
            this.text = text;
            this.hasNavigation = hasNavigation;
            this.hasDivider = hasDivider;
            this.isCheckable = isCheckable;
            this.addStartPadding = addStartPadding;
            this.backgroundColor = backgroundColor;
        }
    }

    public interface ItemListener {
        void onServiceOrdersClick();

        void onOutboxClick();

        void onCatalogsClick();

        void onAddOrganizationClick();

        void onManageOrganizationClick();

        void onSettingsClick();

        void onFeedbackClick();
    }
}
