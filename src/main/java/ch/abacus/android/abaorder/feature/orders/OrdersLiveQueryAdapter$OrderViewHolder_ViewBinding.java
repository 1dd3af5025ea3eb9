/*
 * Binds an order row holder to its row view: each named view is found by id and cast into a field
 * of the holder. Four of those views (the slider, the upload button, the delete button and the
 * flip view) also get click listeners that call the matching holder method. Those four views are
 * kept in this object so unbind can detach their listeners after it clears every field. Unbind can
 * run only once: after it, the target is null and any further call throws.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;
import ch.abacus.android.lib.widget.IconButton;
import ch.abacus.android.lib.widget.LayerSliderLayout;

import eu.davidea.flipview.FlipView;

public class OrdersLiveQueryAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  private OrdersLiveQueryAdapter.OrderViewHolder target;

  /**
   * Held only so unbind can remove the slider's click listener; the other three click views below
   * serve the same purpose.
   */
  private View sliderClickView;

  private View uploadClickView;

  private View deleteClickView;

  private View flipClickView;

  @UiThread
  public OrdersLiveQueryAdapter$OrderViewHolder_ViewBinding(final OrdersLiveQueryAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The view is looked up once as a plain View so the same reference can be both cast into the
    // field and given a listener. The message names both uses, for the error raised if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.list_row_order_slider, "field 'slider' and method 'onClick'");
    target.slider = Utils.castView(view, R.id.list_row_order_slider, "field 'slider'", LayerSliderLayout.class);
    sliderClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its next
    // posted task, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.list_row_order_slider_upload_button, "field 'uploadButton' and method 'onUploadClick'");
    target.uploadButton = Utils.castView(view, R.id.list_row_order_slider_upload_button, "field 'uploadButton'", IconButton.class);
    uploadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUploadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.list_row_order_slider_delete_button, "field 'deleteButton' and method 'onClickDelete'");
    target.deleteButton = Utils.castView(view, R.id.list_row_order_slider_delete_button, "field 'deleteButton'", IconButton.class);
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    // The address icon is only assigned and gets no click listener, unlike the flip view found
    // next.
    target.abacusAddressTextView = Utils.findRequiredViewAsType(source, R.id.list_row_order_icon, "field 'abacusAddressTextView'", AbacusAddressTextView.class);
    view = Utils.findRequiredView(source, R.id.flip_horizontal_oval_view_big, "field 'flipView' and method 'onCustomerIconClick'");
    target.flipView = Utils.castView(view, R.id.flip_horizontal_oval_view_big, "field 'flipView'", FlipView.class);
    flipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomerIconClick();
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.list_row_order_label, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.list_row_order_date, "field 'date'", TextView.class);
    target.abacusAddressTextLabel = Utils.findRequiredViewAsType(source, R.id.list_row_order_customer, "field 'abacusAddressTextLabel'", TextView.class);
    target.abacusAddressAbacusId = Utils.findRequiredViewAsType(source, R.id.list_row_order_customer_abacus_id, "field 'abacusAddressAbacusId'", TextView.class);
    target.statusMessage = Utils.findRequiredViewAsType(source, R.id.list_row_order_statusMessage, "field 'statusMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersLiveQueryAdapter.OrderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slider = null;
    target.uploadButton = null;
    target.deleteButton = null;
    target.abacusAddressTextView = null;
    target.flipView = null;
    target.name = null;
    target.date = null;
    target.abacusAddressTextLabel = null;
    target.abacusAddressAbacusId = null;
    target.statusMessage = null;

    // Listeners are removed before the references are dropped, so the row views stop calling into
    // a holder that is no longer bound.
    sliderClickView.setOnClickListener(null);
    sliderClickView = null;
    uploadClickView.setOnClickListener(null);
    uploadClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
    flipClickView.setOnClickListener(null);
    flipClickView = null;
  }
}
