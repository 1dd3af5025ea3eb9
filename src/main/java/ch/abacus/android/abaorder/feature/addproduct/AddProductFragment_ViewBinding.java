/*
 * Wires an AddProductFragment to its inflated view tree. The constructor looks up five required
 * child views by id, casts each to its expected type and stores it in a fragment field. It then
 * puts a debounced click listener on the catalog spinner layout that calls the fragment's
 * onCatalogClick. unbind reverses this by nulling those fields and removing the listener, and it
 * may run only once per binding.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.catalogs.CatalogList;

public class AddProductFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; nulling it marks the binding as cleared.
   */
  private AddProductFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View catalogSpinnerLayout;

  @UiThread
  public AddProductFragment_ViewBinding(final AddProductFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the string names the field in that
    // error.
    target.catalogText =
        Utils.findRequiredViewAsType(
            source,
            R.id.fragment_add_product_catalog_spinner_text,
            "field 'catalogText'",
            TextView.class);
    target.catalogToggleButton =
        Utils.findRequiredViewAsType(
            source,
            R.id.fragment_add_product_catalog_toggle_button,
            "field 'catalogToggleButton'",
            ToggleButton.class);
    target.productRecyclerView =
        Utils.findRequiredViewAsType(
            source, R.id.fragment_add_product_list, "field 'productRecyclerView'",
            RecyclerView.class);
    target.noMatchesTextView =
        Utils.findRequiredViewAsType(
            source,
            R.id.fragment_add_product_no_search_items,
            "field 'noMatchesTextView'",
            TextView.class);
    target.catalogList =
        Utils.findRequiredViewAsType(
            source, R.id.fragment_add_product_catalog_list, "field 'catalogList'",
            CatalogList.class);
    view =
        Utils.findRequiredView(
            source, R.id.fragment_add_product_catalog_spinner_layout, "method 'onCatalogClick'");
    catalogSpinnerLayout = view;
    // The debouncing listener drops rapid repeat clicks, so onCatalogClick is not fired twice by a
    // double tap.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.onCatalogClick();
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProductFragment target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.catalogText = null;
    target.catalogToggleButton = null;
    target.productRecyclerView = null;
    target.noMatchesTextView = null;
    target.catalogList = null;

    // The anonymous listener captures the fragment, so removing it stops the view from keeping the
    // fragment reachable.
    catalogSpinnerLayout.setOnClickListener(null);
    catalogSpinnerLayout = null;
  }
}
