/*
 * Connects the order request dialog to its layout. The switcher, the reject description and the
 * comment field are assigned to the dialog's fields. Four buttons forward taps to the dialog's
 * reject, accept, second reject and cancel handlers. Each clickable view is kept in a field only
 * so that unbind can remove its listener. Unbind may run once and throws if it is called again.
 */
package ch.abacus.android.abaorder.feature.order.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class OrderRequestDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark the bindings as cleared.
   */
  private OrderRequestDialog target;

  private View view2131296498;

  private View view2131296490;

  private View view2131296499;

  private View view2131296491;

  @UiThread
  public OrderRequestDialog_ViewBinding(final OrderRequestDialog target, View source) {
    this.target = target;

    View view;
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.fragment_order_request_dialog_switcher, "field 'viewSwitcher'", ViewSwitcher.class);
    target.rejectDescription = Utils.findRequiredViewAsType(source, R.id.fragment_order_request_dialog_description_reject, "field 'rejectDescription'", TextView.class);
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.fragment_order_request_dialog_comment, "field 'commentEditText'", EditText.class);
    // The buttons have no field on the dialog; their listeners capture the dialog, so each
    // debounced tap reaches the matching handler.
    view = Utils.findRequiredView(source, R.id.fragment_order_request_dialog_reject, "method 'onRejectClick'");
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRejectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_request_dialog_accept, "method 'onAcceptClick'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_request_dialog_reject2, "method 'onReject2Click'");
    view2131296499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReject2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_request_dialog_cancel, "method 'onCancelClick'");
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderRequestDialog target = this.target;
    // Checking and clearing target first makes a repeated unbind fail before it touches the
    // already nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog fields are cleared first, then each button listener is removed so that the
    // buttons no longer hold the dialog.
    target.viewSwitcher = null;
    target.rejectDescription = null;
    target.commentEditText = null;

    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296499.setOnClickListener(null);
    view2131296499 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
  }
}
