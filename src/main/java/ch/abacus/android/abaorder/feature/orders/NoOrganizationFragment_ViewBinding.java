/*
 * Connects the fragment's add-organization view to the fragment's onClick. The constructor finds
 * that view in source, keeps it in view2131296707 and attaches a debouncing click listener. unbind
 * later detaches the listener and drops both references.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class NoOrganizationFragment_ViewBinding implements Unbinder {
  private NoOrganizationFragment target;

  private View view2131296707;

  @UiThread
  public NoOrganizationFragment_ViewBinding(final NoOrganizationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if source lacks this id, and the string names the binding in that
    // failure.
    view = Utils.findRequiredView(source, R.id.no_fragment_add_organization, "method 'onClick'");
    view2131296707 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because the first unbind nulls target, any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener keeps later clicks from reaching the released fragment.
    view2131296707.setOnClickListener(null);
    view2131296707 = null;
  }
}
