/*
 * Connects an UpdateActivity's update button to onUpdateClick and undoes that on unbind. The
 * one-argument constructor searches the window's decor view. The other constructor looks up the
 * button, keeps it for unbinding and installs a debouncing click listener. unbind clears the
 * target and the listener, and throws if it is called a second time.
 */
package ch.abacus.android.abaorder.feature.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  private View view2131296322;

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming onUpdateClick if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.activity_update_button_update, "method 'onUpdateClick'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUpdateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296322.setOnClickListener(null);
    view2131296322 = null;
  }
}
