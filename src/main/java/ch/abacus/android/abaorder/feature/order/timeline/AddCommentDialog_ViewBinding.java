/*
 * Connects AddCommentDialog to its inflated layout. The constructor looks up the comment field and
 * stores it in the target, then routes clicks on the cancel and OK buttons to onCancelClick and
 * onOkClick. unbind undoes this work and works once, because it clears the target on its first
 * call.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class AddCommentDialog_ViewBinding implements Unbinder {
  private AddCommentDialog target;

  private View cancelView;

  private View okView;

  @UiThread
  public AddCommentDialog_ViewBinding(final AddCommentDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout.
    target.commentEditText = Utils.findRequiredViewAsType(source, R.id.fragment_order_add_comment_dialog_comment, "field 'commentEditText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.fragment_order_add_comment_dialog_cancel, "method 'onCancelClick'");
    cancelView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_add_comment_dialog_ok, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCommentDialog target = this.target;
    // A null target means unbind has already run, so a second call fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentEditText = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
