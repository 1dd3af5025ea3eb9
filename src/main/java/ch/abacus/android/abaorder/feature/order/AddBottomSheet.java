/*
 * Bottom sheet dialog offering seven add choices and forwarding the one picked to its host.
 * newInstance stores in the fragment arguments whether the material and service rows are shown,
 * and onViewCreated reads those flags back to hide rows. The hosting context must implement
 * OnAddBottomSheetListener, which onAttach checks. Each click handler dismisses the sheet and then
 * calls the matching listener method. Views are bound in onCreateView and released in
 * onDestroyView.
 */
package ch.abacus.android.abaorder.feature.order;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.fragment.FragmentUtil;

public class AddBottomSheet extends BottomSheetDialogFragment {

    /**
     * Argument keys written by newInstance and read by isMaterialVisible and isServiceVisible.
     */
    private static final String MATERIAL_VISIBLE_KEY = "materialVisible";

    private static final String SERVICE_VISIBLE_KEY = "serviceVisible";

    private OnAddBottomSheetListener listener;

    @BindView(R.id.bottom_sheet_add_chooser_material)
    View addMaterialView;

    @BindView(R.id.bottom_sheet_add_chooser_service)
    View addServiceView;

    private Unbinder unbinder;

    /**
     * The flags go into arguments rather than fields because the platform keeps fragment arguments
     * when it recreates the fragment.
     */
    @NonNull
    public static AddBottomSheet newInstance(boolean isMaterialVisible, boolean isServiceVisible) {
        AddBottomSheet fragment = new AddBottomSheet();
        Bundle args = new Bundle();
        args.putBoolean(MATERIAL_VISIBLE_KEY, isMaterialVisible);
        args.putBoolean(SERVICE_VISIBLE_KEY, isServiceVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet container can be looked up only once the dialog is shown, which is why
        // expanding happens in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // With collapse skipped and the state set to expanded, the sheet opens at full
                // height, and dragging it down dismisses it instead of stopping at a peek height.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_add, container, false);
        // The unbinder is kept so onDestroyView can release the bound views and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Rows are shown only when their flag is true; for example, newInstance(true, false) shows
        // the material row and hides the service row, while the other five rows stay as the layout
        // defines them.
        addMaterialView.setVisibility(isMaterialVisible() ? View.VISIBLE : View.GONE);
        addServiceView.setVisibility(isServiceVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener comes from the attached context, not from a parent fragment; a failed
            // cast is rethrown with a message naming that context.
            listener = (OnAddBottomSheetListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnAddBottomSheetListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding lets the fragment instance outlive its view without keeping stale views or
        // click listeners.
        unbinder.unbind();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_service)
    public void onAddServiceClick() {
        // The sheet is dismissed before the host is notified, so it is already closing when the
        // host reacts; the other handlers follow the same order.
        dismiss();
        listener.onAddService();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_material)
    public void onAddMaterialClick() {
        dismiss();
        listener.onAddMaterial();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_scan)
    public void onScanClick() {
        dismiss();
        listener.onScan();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_comment)
    public void onCommentClick() {
        dismiss();
        listener.onAddComment();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_attachment)
    public void onAttachmentClick() {
        dismiss();
        listener.onAddAttachment();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_photo)
    public void onPhotoClick() {
        dismiss();
        listener.onAddPhoto();
    }

    @OnClick(R.id.bottom_sheet_add_chooser_video)
    public void onVideoClick() {
        dismiss();
        listener.onAddVideo();
    }

    private boolean isMaterialVisible() {
        return FragmentUtil.requireArguments(this).getBoolean(MATERIAL_VISIBLE_KEY);
    }

    private boolean isServiceVisible() {
        return FragmentUtil.requireArguments(this).getBoolean(SERVICE_VISIBLE_KEY);
    }

    /**
     * Callbacks implemented by the host, one for each choice row.
     */
    public interface OnAddBottomSheetListener {
        void onAddMaterial();

        void onAddService();

        void onScan();

        void onAddComment();

        void onAddAttachment();

        void onAddPhoto();

        void onAddVideo();
    }
}
