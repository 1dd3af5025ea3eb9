/*
 * Connects TimelineViewHolder to its row layout. The constructor fills timelineView, title, info
 * and employees by id and makes clicks on the row entry view call onItemClick. unbind nulls those
 * fields and detaches the listener, and may run only once.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.TimelineView;

public class TimelineViewHolder_ViewBinding implements Unbinder {
  private TimelineViewHolder target;

  private View view2131296662;

  @UiThread
  public TimelineViewHolder_ViewBinding(final TimelineViewHolder target, View source) {
    this.target = target;

    View view;
    target.timelineView = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_timelineview, "field 'timelineView'", TimelineView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_info, "field 'info'", TextView.class);
    target.employees = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_employees, "field 'employees'", TextView.class);
    // The row entry view is looked up only to attach the click listener; it is kept in
    // view2131296662 so that unbind can detach the listener later.
    view = Utils.findRequiredView(source, R.id.list_row_timeline_entry, "method 'onItemClick'");
    view2131296662 = view;
    // Clicks arriving right after one already handled are ignored, so a double tap opens material
    // or service details once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelineViewHolder target = this.target;
    // A repeated unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelineView = null;
    target.title = null;
    target.info = null;
    target.employees = null;

    // Detaching the listener ends the row view's reference to the holder through the anonymous
    // listener.
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
  }
}
