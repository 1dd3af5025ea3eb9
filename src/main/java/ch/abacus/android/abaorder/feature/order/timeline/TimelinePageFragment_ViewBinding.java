/*
 * Binds the fragment's recycler view when constructed and clears it on unbind, keeping a reference
 * to the fragment only until then. A second unbind throws, because the target is already null by
 * that point.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class TimelinePageFragment_ViewBinding implements Unbinder {
  private TimelinePageFragment target;

  @UiThread
  public TimelinePageFragment_ViewBinding(TimelinePageFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView, and names
    // the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_daily_progress_page_recyclerview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimelinePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
