/*
 * Binds a document list row to its view holder. The image and label views are assigned to the
 * holder's fields, and the whole row forwards clicks to onDocumentClick. Unbind clears those
 * fields and the row listener, and throws if it is called a second time.
 */
package ch.abacus.android.abaorder.feature.order.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class OrderDocumentAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  private OrderDocumentAdapter.DocumentViewHolder target;

  private View view2131296630;

  @UiThread
  public OrderDocumentAdapter$DocumentViewHolder_ViewBinding(final OrderDocumentAdapter.DocumentViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.list_row_order_document_image, "field 'imageView'", ImageView.class);
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.list_row_order_document_label, "field 'labelTextView'", TextView.class);
    // The row root has no field on the holder; it is stored here only so that unbind can remove
    // its listener, which captures the holder.
    view = Utils.findRequiredView(source, R.id.list_row_order_document, "method 'onDocumentClick'");
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDocumentAdapter.DocumentViewHolder target = this.target;
    // A null target means unbind has already run for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.labelTextView = null;

    view2131296630.setOnClickListener(null);
    view2131296630 = null;
  }
}
