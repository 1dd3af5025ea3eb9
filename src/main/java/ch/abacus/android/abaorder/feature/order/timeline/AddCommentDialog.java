/*
 * Shows a dialog for typing a comment, used both to add a new comment and to edit an existing one.
 * Which mode applies depends only on whether the fragment arguments hold a unique id. The
 * no-argument newInstance gives add mode, while the entry-based one stores the id and text so the
 * field opens prefilled. Pressing OK passes the text to the listener given through setListener and
 * then dismisses. The views are bound in onCreateDialog and released in onDestroyView.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.entry.CommentTimelineEntry;

public class AddCommentDialog extends DialogFragment {

    /**
     * Keys into the arguments bundle; the presence of a value under UNIQUE_ID_KEY is what switches
     * the dialog into edit mode.
     */
    private static final String UNIQUE_ID_KEY = "uniqueId";
    private static final String COMMENT_KEY = "comment";

    @BindView(R.id.fragment_order_add_comment_dialog_comment)
    TextInputEditText commentEditText;

    private Unbinder unbinder;

    /**
     * A plain field rather than an argument, so it must be set through setListener on each
     * instance; while it is null the OK button does nothing.
     */
    private OnAddCommentListener listener;

    /**
     * Creates the dialog with no arguments, so getUniqueId returns null and the dialog runs in add
     * mode.
     */
    @NonNull
    public static AddCommentDialog newInstance() {

        return new AddCommentDialog();
    }

    @NonNull
    public static AddCommentDialog newInstance(@NonNull CommentTimelineEntry commentTimelineEntry) {

        // The entry's id and current text travel in the arguments so they can be read back in
        // onCreateDialog and onOkClick.
        final Bundle bundle = new Bundle();
        bundle.putString(UNIQUE_ID_KEY, commentTimelineEntry.getUniqueId());
        bundle.putString(COMMENT_KEY, commentTimelineEntry.getComment());

        final AddCommentDialog addCommentDialog = new AddCommentDialog();
        addCommentDialog.setArguments(bundle);
        return addCommentDialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(
            final Bundle savedInstanceState) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        // Inflated without a parent because the AlertDialog supplies the container once the view
        // is passed to setView.
        final View view =
                getActivity().getLayoutInflater().inflate(R.layout.fragment_order_add_comment_dialog,
                        null);

        // Must run before commentEditText is used below; the returned Unbinder is kept so
        // onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);

        builder.setIcon(R.drawable.ic_insert_comment_black_24dp);
        builder.setView(view);

        if (isEditMode()) {
            builder.setTitle(R.string.fragment_edit_comment_dialog);
            commentEditText.setText(getComment());
            // Places the cursor after the prefilled text so the user continues typing at the end.
            commentEditText.setSelection(commentEditText.getText().length());
        } else {

            builder.setTitle(R.string.fragment_add_comment_dialog);
        }

        final Dialog dialog = builder.create();
        // Asks for the soft keyboard to be shown as soon as the dialog window appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound field and the button click listeners that were set up in
        // onCreateDialog.
        unbinder.unbind();
    }

    public void setListener(OnAddCommentListener listener) {

        this.listener = listener;
    }

    @OnClick(R.id.fragment_order_add_comment_dialog_cancel)
    public void onCancelClick() {

        dismiss();
    }

    @OnClick(R.id.fragment_order_add_comment_dialog_ok)
    public void onOkClick() {

        // With no listener set, the text is dropped and the dialog stays open.
        if (listener != null) {

            final String comment =
                    commentEditText.getText().toString();

            if (isEditMode()) {

                listener.editComment(getUniqueId(), comment);
            } else {

                listener.addComment(comment);
            }
            // Dismisses only after the listener has received the text.
            dismiss();
        }
    }

    private boolean isEditMode() {

        return getUniqueId() != null;
    }

    @Nullable
    private String getUniqueId() {

        // Guards against a null arguments bundle, which is the add-mode case created by the
        // no-argument newInstance.
        return getArguments() == null ? null : getArguments().getString(UNIQUE_ID_KEY);
    }

    @Nullable
    private String getComment() {

        return getArguments() == null ? null : getArguments().getString(COMMENT_KEY);
    }

    public interface OnAddCommentListener {

        void addComment(@NonNull String comment);

        void editComment(@NonNull String uniqueId, String comment);
    }
}
