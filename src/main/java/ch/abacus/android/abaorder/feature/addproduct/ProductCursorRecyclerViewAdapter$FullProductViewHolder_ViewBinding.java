/*
 * Connects a FullProductViewHolder to the views of a full product row. The constructor looks up
 * each required view under source and stores it in the holder's fields. It then puts debouncing
 * click listeners on the add button and on the quantity area, which call the holder's
 * addProductByQuantity and onProductQuantityClick. The target and the two clicked views are kept
 * so that unbind can null the holder's fields and detach both listeners. unbind works once: a
 * second call finds target null and throws IllegalStateException.
 */
package ch.abacus.android.abaorder.feature.addproduct;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class ProductCursorRecyclerViewAdapter$FullProductViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private ProductCursorRecyclerViewAdapter.FullProductViewHolder target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View view2131296742;

  private View view2131296739;

  @UiThread
  public ProductCursorRecyclerViewAdapter$FullProductViewHolder_ViewBinding(final ProductCursorRecyclerViewAdapter.FullProductViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails if the view is missing or has another type; the quoted text names the field
    // in that error.
    target.productThumbnail = Utils.findRequiredViewAsType(source, R.id.full_row_product_thumbnail, "field 'productThumbnail'", ImageView.class);
    target.productLabel = Utils.findRequiredViewAsType(source, R.id.full_row_product_label, "field 'productLabel'", TextView.class);
    target.productAbacusId = Utils.findRequiredViewAsType(source, R.id.full_row_product_abacus_id, "field 'productAbacusId'", TextView.class);
    target.productDescription1 = Utils.findRequiredViewAsType(source, R.id.full_row_product_description_1, "field 'productDescription1'", TextView.class);
    target.productDescription2 = Utils.findRequiredViewAsType(source, R.id.full_row_product_description_2, "field 'productDescription2'", TextView.class);
    target.productTechnicalName = Utils.findRequiredViewAsType(source, R.id.full_row_product_technical_name, "field 'productTechnicalName'", TextView.class);
    target.fullProductQuantity = Utils.findRequiredViewAsType(source, R.id.product_quantity_layout_quantity, "field 'fullProductQuantity'", TextView.class);
    // Only a plain View is needed here, so there is no type check, unlike the text and image
    // fields.
    target.fullProductQuantityLayout = Utils.findRequiredView(source, R.id.product_quantity_layout, "field 'fullProductQuantityLayout'");
    view = Utils.findRequiredView(source, R.id.product_quantity_layout_add, "method 'addProductByQuantity'");
    view2131296742 = view;
    // The anonymous listener captures target, so the holder stays reachable from this view until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProductByQuantity();
      }
    });
    view = Utils.findRequiredView(source, R.id.product_quantity_edit_view_layout, "method 'onProductQuantityClick'");
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductQuantityClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCursorRecyclerViewAdapter.FullProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.productThumbnail = null;
    target.productLabel = null;
    target.productAbacusId = null;
    target.productDescription1 = null;
    target.productDescription2 = null;
    target.productTechnicalName = null;
    target.fullProductQuantity = null;
    target.fullProductQuantityLayout = null;

    // Removing the listener drops the captured holder reference from the view.
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
  }
}
