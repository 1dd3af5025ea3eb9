/*
 * Connects TimelineCommentViewHolder to its row layout. The constructor fills the holder's four
 * view fields by id and makes clicks on the row entry view call onItemClick. unbind clears those
 * fields and the listener, and throws if it is called a second time.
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

public class TimelineCommentViewHolder_ViewBinding implements Unbinder {
  private TimelineCommentViewHolder target;

  private View view2131296657;

  @UiThread
  public TimelineCommentViewHolder_ViewBinding(final TimelineCommentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view is not of the expected
    // class, naming the field in the message.
    target.timelineView = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_comment_timelineview, "field 'timelineView'", TimelineView.class);
    target.employees = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_comment_employees, "field 'employees'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_comment_time, "field 'time'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_comment_text, "field 'comment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.list_row_timeline_comment_entry, "method 'onItemClick'");
    view2131296657 = view;
    // The debouncing listener skips clicks that come right after one already handled, so a double
    // tap opens the comment once.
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
    TimelineCommentViewHolder target = this.target;
    // Clearing target first makes any later unbind throw here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelineView = null;
    target.employees = null;
    target.time = null;
    target.comment = null;

    // Detaching the listener drops the row view's reference to the holder through the anonymous
    // listener.
    view2131296657.setOnClickListener(null);
    view2131296657 = null;
  }
}
