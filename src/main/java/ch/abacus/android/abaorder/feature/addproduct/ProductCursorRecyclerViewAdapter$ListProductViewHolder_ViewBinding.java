/*
 * Connects a ListProductViewHolder to a list product row. The constructor fills the thumbnail,
 * label and article-number fields from views under source, and makes a click on the row call
 * addProduct through a debouncing listener. unbind reverses both steps and throws if it is called
 * a second time.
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

public class ProductCursorRecyclerViewAdapter$ListProductViewHolder_ViewBinding implements Unbinder {
  private ProductCursorRecyclerViewAdapter.ListProductViewHolder target;

  /**
   * Remembered only so that unbind can remove the listener it holds.
   */
  private View view2131296643;

  @UiThread
  public ProductCursorRecyclerViewAdapter$ListProductViewHolder_ViewBinding(
      final ProductCursorRecyclerViewAdapter.ListProductViewHolder target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field if the view is missing or is not an ImageView.
    target.productThumbnail = Utils.findRequiredViewAsType(source, R.id.list_row_product_thumbnail, "field 'productThumbnail'", ImageView.class);
    target.productLabel = Utils.findRequiredViewAsType(source, R.id.list_row_product_label, "field 'productLabel'", TextView.class);
    target.productAbacusId = Utils.findRequiredViewAsType(source, R.id.list_row_product_abacus_id, "field 'productAbacusId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.list_row_product, "method 'addProduct'");
    view2131296643 = view;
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
    ProductCursorRecyclerViewAdapter.ListProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, a second unbind sees null and throws.
    this.target = null;

    target.productThumbnail = null;
    target.productLabel = null;
    target.productAbacusId = null;

    // Without this, the row view would keep the holder alive through the listener.
    view2131296643.setOnClickListener(null);
    view2131296643 = null;
  }
}
