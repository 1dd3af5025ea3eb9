/*
 * Shows a bottom sheet where the user chooses between completing only their own work on an order
 * or completing all work, and reports the choice to the host. newInstance asks the OrderManager
 * everything up front and stores the answers in the arguments bundle. When the views are created,
 * the sheet reads only that bundle and needs no manager. The host context must implement
 * OnUploadListener, which onAttach checks. Each choice is forwarded to the host, the sheet is then
 * dismissed, and the dialog always opens fully expanded.
 */
package ch.abacus.android.abaorder.feature.order.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.user.User;

import java.util.Collection;

public class UploadBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Argument keys: newInstance writes each one and the private getters read it back, so both
     * sides must use the same constant.
     */
    private static final String IS_CURRENT_USER_WORKING_KEY = "CURRENT_USER_IS_WORKING";
    private static final String NONE_WORKING_USERS_KEY = "NONE_WORKING_USERS";
    private static final String WORKING_USERS_KEY_KEY = "WORKING_USERS";


    @BindView(R.id.dialog_fragment_upload_chooser_complete_my_work)
    View completeMyWork;
    @BindView(R.id.dialog_fragment_upload_chooser_complete_all_work)
    View completeAllWork;
    @BindView(R.id.dialog_fragment_upload_chooser_complete_all_work_users)
    TextView allWorkingUsers;
    private Unbinder unbinder;
    private OnUploadListener onUploadListener;


    /**
     * Build the sheet through this factory rather than the constructor, because the getters rely
     * on these arguments. Example: with working users {current user} and the current user working,
     * isNoneUserWorking is true and only the own-work option shows. With users {A, B} it is false,
     * and the all-work option shows as well.
     */
    @NonNull
    public static UploadBottomSheetFragment newInstance(@NonNull final Context context, @NonNull final OrderManager orderManager,
                                                        @NonNull final Order order) {
        final Bundle bundle = new Bundle();

        final boolean isCurrentUserWorking = orderManager.isCurrentUserWorking(order);
        bundle.putBoolean(IS_CURRENT_USER_WORKING_KEY, isCurrentUserWorking);

        final Collection<? extends User> workingUsers = orderManager.getWorkingUsers(order);
        // Counts as nobody working when the set is empty, or when it holds a single user while the
        // current user works. A single working user who is not the current user gives false.
        final boolean isNoneUserWorking = workingUsers.isEmpty() || (workingUsers.size() == 1 && isCurrentUserWorking);
        bundle.putBoolean(NONE_WORKING_USERS_KEY, isNoneUserWorking);
        // The names are turned into display text here, with the context, so the sheet needs no
        // manager later.
        bundle.putString(WORKING_USERS_KEY_KEY, orderManager.getWorkingUsersAsString(context, order));

        final UploadBottomSheetFragment fragment = new UploadBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull final Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The bottom sheet view can be looked up only once the dialog is shown, so the behaviour
        // is changed in the show listener. Skipping the collapsed state makes a downward drag hide
        // the sheet instead of stopping half way.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                final FrameLayout bottomSheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_fragment_upload_chooser, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Visibility comes only from the arguments: the own-work option needs the current user to
        // be working, and the all-work option needs some other working user.
        final boolean isCurrenUserWorking = isCurrenUserWorking();
        completeMyWork.setVisibility(isCurrenUserWorking ? View.VISIBLE : View.GONE);
        final boolean isNoneUserWorking = isNoneUserWorking();
        completeAllWork.setVisibility(isNoneUserWorking ? View.GONE : View.VISIBLE);
        allWorkingUsers.setText(getWorkingUsers());
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, with a message naming
        // the required interface.
        try {
            onUploadListener = (OnUploadListener) context;
        } catch (final ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement " + UploadBottomSheetFragment.class.getSimpleName() + "." + OnUploadListener.class.getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * With no listener, the click is ignored and the sheet stays open.
     */
    @OnClick(R.id.dialog_fragment_upload_chooser_complete_my_work)
    void onCompleteMyWorkClick() {
        if (onUploadListener != null) {
            onUploadListener.onCompleteMyWorkClick();
            dismiss();
        }
    }

    @OnClick(R.id.dialog_fragment_upload_chooser_complete_all_work)
    void onCompleteAllWorkClick() {
        if (onUploadListener != null) {
            onUploadListener.onCompleteAllWorkClick();
            dismiss();
        }
    }

    /**
     * Missing arguments read as not working, which hides the own-work option.
     */
    private boolean isCurrenUserWorking() {
        return getArguments() != null && getArguments().getBoolean(IS_CURRENT_USER_WORKING_KEY);
    }

    /**
     * Missing arguments read as nobody working, so a sheet built without newInstance shows neither
     * option.
     */
    private boolean isNoneUserWorking() {
        return getArguments() == null || getArguments().getBoolean(NONE_WORKING_USERS_KEY);
    }

    /**
     * Returns null if the bundle lacks the key. Without any arguments it returns empty text.
     */
    @Nullable
    private String getWorkingUsers() {
        if (getArguments() == null) {
            return "";
        }
        return getArguments().getString(WORKING_USERS_KEY_KEY);
    }

    /**
     * Implemented by the host context; each method matches one option in the sheet.
     */
    public interface OnUploadListener {
        void onCompleteMyWorkClick();

        void onCompleteAllWorkClick();
    }

}
