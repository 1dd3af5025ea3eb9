/*
 * Connects a ProjectViewHolder to its row view. It finds the two TextViews by id and stores them
 * in the holder's fields, and it makes a click anywhere on the row call the holder's
 * onProjectClick. unbind undoes both steps and works only once, because it nulls target.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class ProjectLiveQueryAdapter$ProjectViewHolder_ViewBinding implements Unbinder {
  private ProjectLiveQueryAdapter.ProjectViewHolder target;

  private View viewSource;

  @UiThread
  public ProjectLiveQueryAdapter$ProjectViewHolder_ViewBinding(
      final ProjectLiveQueryAdapter.ProjectViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or is not a TextView; the
    // quoted field name appears in that error.
    target.projectLabel = Utils.findRequiredViewAsType(source, R.id.list_row_project_label, "field 'projectLabel'", TextView.class);
    target.projectAbacusId = Utils.findRequiredViewAsType(source, R.id.list_row_project_abacus_id, "field 'projectAbacusId'", TextView.class);
    view = source;
    // Kept so unbind can detach the listener from the same row view.
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProjectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectLiveQueryAdapter.ProjectViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectLabel = null;
    target.projectAbacusId = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
