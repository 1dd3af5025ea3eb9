/*
 * Binds MenuViewHolder's divider and label fields to views in a row and sends clicks on the label
 * to menuItemClick. unbind reverses all of this.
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

public class AbaOrderNavigationAdapter$MenuViewHolder_ViewBinding implements Unbinder {
  private AbaOrderNavigationAdapter.MenuViewHolder target;

  /**
   * Holds the label view so that unbind can remove the click listener set on it.
   */
  private View view2131296626;

  /**
   * findRequiredView throws if the id is missing from the row, and the quoted field description
   * appears in the error message.
   */
  @UiThread
  public AbaOrderNavigationAdapter$MenuViewHolder_ViewBinding(
      final AbaOrderNavigationAdapter.MenuViewHolder target, View source) {
    this.target = target;

    View view;
    target.divider = Utils.findRequiredView(source, R.id.list_row_navigation_menu_divider, "field 'divider'");
    view = Utils.findRequiredView(source, R.id.list_row_navigation_menu_label, "field 'menuLabel' and method 'menuItemClick'");
    target.menuLabel = Utils.castView(view, R.id.list_row_navigation_menu_label, "field 'menuLabel'", TextView.class);
    view2131296626 = view;
    // The debouncing listener suppresses rapid repeated clicks, so menuItemClick is not run twice
    // for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuItemClick(
        );
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbaOrderNavigationAdapter.MenuViewHolder target = this.target;
    // The bindings can be cleared only once. A second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.divider = null;
    target.menuLabel = null;

    view2131296626.setOnClickListener(null);
    view2131296626 = null;
  }
}
