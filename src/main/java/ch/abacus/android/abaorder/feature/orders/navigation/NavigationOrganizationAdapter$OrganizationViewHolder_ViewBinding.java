/*
 * Binds OrganizationViewHolder's divider and label fields to views in a row. Clicks on the label
 * are routed to onOrganizationClick. unbind clears the fields and the click listener.
 */
package ch.abacus.android.abaorder.feature.orders.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class NavigationOrganizationAdapter$OrganizationViewHolder_ViewBinding implements Unbinder {
  private NavigationOrganizationAdapter.OrganizationViewHolder target;

  /**
   * Holds the label view so that its click listener can be removed when unbinding.
   */
  private View view2131296626;

  /**
   * Both lookups use the same ids as the menu rows, because both adapters inflate
   * list_row_navigation_menu. A missing id throws with the quoted description.
   */
  @UiThread
  public NavigationOrganizationAdapter$OrganizationViewHolder_ViewBinding(
      final NavigationOrganizationAdapter.OrganizationViewHolder target, View source) {
    this.target = target;

    View view;
    target.divider = Utils.findRequiredView(source, R.id.list_row_navigation_menu_divider, "field 'divider'");
    view = Utils.findRequiredView(source, R.id.list_row_navigation_menu_label, "field 'organizationLabel' and method 'onOrganizationClick'");
    target.organizationLabel = Utils.castView(view, R.id.list_row_navigation_menu_label, "field 'organizationLabel'", TextView.class);
    view2131296626 = view;
    // Rapid repeated taps on the label are debounced before onOrganizationClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrganizationClick(
        );
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationOrganizationAdapter.OrganizationViewHolder target = this.target;
    // The holder reference is cleared first, so any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.organizationLabel = null;

    view2131296626.setOnClickListener(null);
    view2131296626 = null;
  }
}
