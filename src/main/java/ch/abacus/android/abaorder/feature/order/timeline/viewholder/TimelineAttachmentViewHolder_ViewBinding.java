/*
 * Connects TimelineAttachmentViewHolder to its row layout. The constructor looks up each view by
 * id, stores it in the holder's package-private fields, and routes clicks on the row entry view to
 * onItemClick. The holder and the clickable view are kept so that unbind can reverse all of this,
 * and unbind may run only once.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.TimelineView;

public class TimelineAttachmentViewHolder_ViewBinding implements Unbinder {
  private TimelineAttachmentViewHolder target;

  private View view2131296652;

  @UiThread
  public TimelineAttachmentViewHolder_ViewBinding(final TimelineAttachmentViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // class, naming the field in the message.
    target.timelineView = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_attachment_timelineview, "field 'timelineView'", TimelineView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_attachment_thumbnail, "field 'thumbnail'", ImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_attachment_time, "field 'time'", TextView.class);
    target.employees = Utils.findRequiredViewAsType(source, R.id.list_row_timeline_attachment_employees, "field 'employees'", TextView.class);
    view = Utils.findRequiredView(source, R.id.list_row_timeline_attachment_entry, "method 'onItemClick'");
    view2131296652 = view;
    // DebouncingOnClickListener ignores clicks that follow closely on one already handled, so a
    // quick double tap reaches onItemClick once.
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
    TimelineAttachmentViewHolder target = this.target;
    // A second unbind fails fast instead of clearing a holder that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelineView = null;
    target.thumbnail = null;
    target.time = null;
    target.employees = null;

    // Removing the listener stops the row view from holding the holder through the anonymous
    // listener.
    view2131296652.setOnClickListener(null);
    view2131296652 = null;
  }
}
