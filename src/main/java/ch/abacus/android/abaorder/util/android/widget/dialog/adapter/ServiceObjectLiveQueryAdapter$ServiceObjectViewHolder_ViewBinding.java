/*
 * Connects a ServiceObjectViewHolder to its row view. It looks up the label and abacus-id
 * TextViews by id, assigns them to the holder, and routes a click on the whole row to
 * onServiceObjectClick. unbind clears those fields and removes the click listener, and a second
 * call throws IllegalStateException.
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

public class ServiceObjectLiveQueryAdapter$ServiceObjectViewHolder_ViewBinding implements Unbinder {
  private ServiceObjectLiveQueryAdapter.ServiceObjectViewHolder target;

  private View viewSource;

  @UiThread
  public ServiceObjectLiveQueryAdapter$ServiceObjectViewHolder_ViewBinding(
      final ServiceObjectLiveQueryAdapter.ServiceObjectViewHolder target, View source) {
    this.target = target;

    View view;
    // This throws if the id is absent or the view is not a TextView.
    target.labelTextView = Utils.findRequiredViewAsType(source, R.id.list_row_service_object_label, "field 'labelTextView'", TextView.class);
    target.abacusIdTextView = Utils.findRequiredViewAsType(source, R.id.list_row_service_object_abacus_id, "field 'abacusIdTextView'", TextView.class);
    view = source;
    // Saved so unbind can remove the listener from this exact view.
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onServiceObjectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceObjectLiveQueryAdapter.ServiceObjectViewHolder target = this.target;
    // target is nulled on the first unbind, so this stops a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTextView = null;
    target.abacusIdTextView = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
