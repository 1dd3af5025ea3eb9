/*
 * Fills TimelineHeaderViewHolder's dateTextView from the row layout, throwing if the view is
 * missing or is not a TextView, and clears it again in unbind. Unlike the other row bindings it
 * sets no click listener, so tapping a header row does nothing. A second unbind throws.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class TimelineHeaderViewHolder_ViewBinding implements Unbinder {
  private TimelineHeaderViewHolder target;

  @UiThread
  public TimelineHeaderViewHolder_ViewBinding(TimelineHeaderViewHolder target, View source) {
    this.target = target;

    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_header_date, "field 'dateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTextView = null;
  }
}
