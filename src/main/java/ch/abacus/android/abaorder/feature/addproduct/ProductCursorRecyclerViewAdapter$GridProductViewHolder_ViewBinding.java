/*
 * Connects a GridProductViewHolder to a grid product row. The constructor fills the thumbnail,
 * label, article-number and first-description fields from views under source, and puts a
 * debouncing click listener on the whole row that calls addProduct. unbind nulls those fields and
 * removes the listener. A second unbind throws, because target is already null.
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

public class ProductCursorRecyclerViewAdapter$GridProductViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard in unbind relies on this.
   */
  private ProductCursorRecyclerViewAdapter.GridProductViewHolder target;

  /**
   * Held only so that unbind can detach its listener.
   */
  private View view2131296577;

  @UiThread
  public ProductCursorRecyclerViewAdapter$GridProductViewHolder_ViewBinding(final ProductCursorRecyclerViewAdapter.GridProductViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.productThumbnail = Utils.findRequiredViewAsType(source, R.id.grid_row_product_thumbnail, "field 'productThumbnail'", ImageView.class);
    target.productLabel = Utils.findRequiredViewAsType(source, R.id.grid_row_product_label, "field 'productLabel'", TextView.class);
    target.productAbacusId = Utils.findRequiredViewAsType(source, R.id.grid_row_product_abacus_id, "field 'productAbacusId'", TextView.class);
    target.productDescription1 = Utils.findRequiredViewAsType(source, R.id.grid_row_product_description_1, "field 'productDescription1'", TextView.class);
    // The row view is looked up as a plain View because it is only needed for the click handler,
    // not stored in the holder.
    view = Utils.findRequiredView(source, R.id.grid_row_product, "method 'addProduct'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProduct();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCursorRecyclerViewAdapter.GridProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so that a repeated unbind fails at the guard.
    this.target = null;

    target.productThumbnail = null;
    target.productLabel = null;
    target.productAbacusId = null;
    target.productDescription1 = null;

    view2131296577.setOnClickListener(null);
    view2131296577 = null;
  }
}
