/*
 * Fills the header holder's date text view by looking it up by id, and clears it again on unbind.
 * A second unbind throws because the first one dropped the target reference.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class OrdersLiveQueryAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private OrdersLiveQueryAdapter.HeaderHolder target;

  @UiThread
  public OrdersLiveQueryAdapter$HeaderHolder_ViewBinding(OrdersLiveQueryAdapter.HeaderHolder target, View source) {
    this.target = target;

    // Throws if the header layout lacks this id or the view is not a TextView.
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.list_header_order_date, "field 'dateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersLiveQueryAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
  }
}
