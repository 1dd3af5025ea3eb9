/*
 * Connects the upload chooser layout to UploadBottomSheetFragment. The constructor looks up three
 * required views by id, assigns them to the fragment's fields, and attaches click listeners that
 * call the fragment's two click handlers. The two clickable views are also kept here so unbind can
 * detach their listeners. unbind may run only once: it clears the fragment's fields and the
 * listeners and drops the target.
 */
package ch.abacus.android.abaorder.feature.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class UploadBottomSheetFragment_ViewBinding implements Unbinder {
    private UploadBottomSheetFragment target;

    private View view2131296424;
    private View view2131296422;

    @UiThread
    public UploadBottomSheetFragment_ViewBinding(final UploadBottomSheetFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is not in the inflated
        // layout, so removing or renaming a view id breaks binding at once.
        view = Utils.findRequiredView(source, R.id.dialog_fragment_upload_chooser_complete_my_work, "field 'completeMyWork' and method 'onCompleteMyWorkClick'");
        target.completeMyWork = view;
        view2131296424 = view;
        // DebouncingOnClickListener suppresses a burst of rapid repeated clicks, so the handler
        // and its dismiss run once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCompleteMyWorkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_fragment_upload_chooser_complete_all_work, "field 'completeAllWork' and method 'onCompleteAllWorkClick'");
        target.completeAllWork = view;
        view2131296422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCompleteAllWorkClick();
            }
        });
        target.allWorkingUsers = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_upload_chooser_complete_all_work_users, "field 'allWorkingUsers'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UploadBottomSheetFragment target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.completeMyWork = null;
        target.completeAllWork = null;
        target.allWorkingUsers = null;

        view2131296424.setOnClickListener(null);
        view2131296424 = null;
        view2131296422.setOnClickListener(null);
        view2131296422 = null;
    }
}
