/*
 * Shows a bottom sheet of checkboxes that narrows a timeline by kind of content. It has an any box
 * plus material, service, comment and attachment boxes, and the material and service boxes are
 * hidden when the order's configuration hides them. newInstance packs the tint color, the filter
 * and both visibility flags into the arguments. onCreate unpacks the filter once, and the click
 * handlers edit that instance and report it to the host activity through OnFilterChangeListener
 * after each change. The handlers keep any checked and unclickable while no specific box is
 * checked, and unchecked otherwise.
 */
package ch.abacus.android.abaorder.feature.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.util.android.fragment.FragmentUtil;
import ch.abacus.android.lib.widget.Switch;

public class FilterContentBottomSheet extends BottomSheetDialogFragment {
    private static final String COLOR_KEY = "color";
    private static final String TIMELINE_FILTER_KEY = "timelineFilter";
    private static final String IS_MATERIAL_VISIBLE_KEY = "isMaterialVisible";
    private static final String IS_SERVICEL_VISIBLE_KEY = "isServiceVisible";

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and nulled by unbind in
     * onDestroyView, so they may only be touched while the view exists.
     */
    @BindView(R.id.fragment_timeline_search_filter_content_any)
    CheckBox timelineAny;
    @BindView(R.id.fragment_timeline_search_filter_content_material)
    CheckBox timelineMaterial;
    @BindView(R.id.fragment_timeline_search_filter_content_service)
    CheckBox timelineService;
    @BindView(R.id.fragment_timeline_search_filter_content_comment)
    CheckBox timelineComment;
    @BindView(R.id.fragment_timeline_search_filter_content_attachment)
    CheckBox timelineAttachment;

    @Nullable
    private OnFilterChangeListener filterChangeListener;
    /**
     * Read from the arguments in onCreate, then edited in place by the click handlers; this
     * instance is what the listener receives on every change.
     */
    private TimelineFilter timelineFilter;
    private Unbinder unbinder;

    @NonNull
    public static FilterContentBottomSheet newInstance(@ColorInt int color, @NonNull Order order,
                                                       @NonNull TimelineFilter timelineFilter) {
        // Only the two visibility flags are taken from the order; the order itself is not put into
        // the arguments.
        AbacusConfig abacusConfig = order.getAbacusConfig();
        boolean isMaterialVisible = abacusConfig.getMaterial().isVisible();
        boolean isServiceVisible = abacusConfig.getServices().isVisible();

        Bundle args = new Bundle();
        args.putInt(COLOR_KEY, color);
        args.putParcelable(TIMELINE_FILTER_KEY, timelineFilter);
        args.putBoolean(IS_MATERIAL_VISIBLE_KEY, isMaterialVisible);
        args.putBoolean(IS_SERVICEL_VISIBLE_KEY, isServiceVisible);

        FilterContentBottomSheet fragment = new FilterContentBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timelineFilter = getTimelineFilter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        // Set behavior to initially fully expanded.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet container is looked up when the dialog is shown. Skipping the collapsed state
        // makes a downward drag hide the sheet directly instead of stopping half open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_content_filter, container, false);
        // Binding attaches click listeners, which also makes each box clickable; onViewCreated
        // runs afterwards and may lock the any box again.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int color = getColor();
        timelineAny.setBackgroundTintList(ColorStateList.valueOf(color));

        timelineMaterial.setVisibility(isMaterialVisible() ? View.VISIBLE : View.GONE);
        timelineService.setVisibility(isServiceVisible() ? View.VISIBLE : View.GONE);

        // The tint listeners are attached before the initial setChecked calls, so boxes checked
        // from the filter are colored at once; a setChecked that leaves the state unchanged fires
        // nothing.
        timelineAny.setOnCheckedChangeListener(new CheckedChangeListener());
        timelineMaterial.setOnCheckedChangeListener(new CheckedChangeListener());
        timelineService.setOnCheckedChangeListener(new CheckedChangeListener());
        timelineComment.setOnCheckedChangeListener(new CheckedChangeListener());
        timelineAttachment.setOnCheckedChangeListener(new CheckedChangeListener());

        // Example: with the content filter active and only comment content set, any ends up
        // unchecked and clickable, comment is checked and the rest are unchecked. Hidden material
        // and service boxes still take their checked state from the filter.
        boolean contentFilterActive = timelineFilter.isContentFilterActive();
        timelineAny.setClickable(contentFilterActive);
        timelineAny.setChecked(!contentFilterActive);
        timelineMaterial.setChecked(contentFilterActive && timelineFilter.hasMaterialContent());
        timelineService.setChecked(contentFilterActive && timelineFilter.hasServiceContent());
        timelineAttachment.setChecked(contentFilterActive && timelineFilter.hasAttachmentContent());
        timelineComment.setChecked(contentFilterActive && timelineFilter.hasCommentContent());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnFilterChangeListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            filterChangeListener = (OnFilterChangeListener) requireActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity().toString() + " must implement OnFilterChangeListener");
        }
    }

    /**
     * A CheckBox toggles before its click listener runs, so isChecked is already the new state.
     * Any is clickable only while a specific box is checked, so this branch handles a return to
     * everything. The setChecked calls below reach only the tint listener, not onTimelineClick.
     */
    @OnClick(R.id.fragment_timeline_search_filter_content_any)
    public void onTimelineAnyClick() {
        if (timelineAny.isChecked()) {
            timelineAny.setClickable(false);
            timelineAny.setChecked(true);
            timelineMaterial.setChecked(false);
            timelineService.setChecked(false);
            timelineComment.setChecked(false);
            timelineAttachment.setChecked(false);
            timelineFilter.clearContentFilter();
            notifyFilterChanged();
        }
    }

    /**
     * The four specific boxes share this handler, and it rebuilds the content filter from all four
     * states. Example: checking material and service writes material and service true, the rest
     * false and unlocks any. Unchecking both then clears the content filter and checks and locks
     * any.
     */
    @OnClick({
            R.id.fragment_timeline_search_filter_content_material,
            R.id.fragment_timeline_search_filter_content_service,
            R.id.fragment_timeline_search_filter_content_comment,
            R.id.fragment_timeline_search_filter_content_attachment
    })
    public void onTimelineClick() {
        boolean isFilterSelected = timelineAttachment.isChecked() ||
                timelineComment.isChecked() ||
                timelineMaterial.isChecked() ||
                timelineService.isChecked();

        if (!isFilterSelected) {
            timelineFilter.clearContentFilter();

        } else {
            timelineFilter.setMaterialContent(timelineMaterial.isChecked());
            timelineFilter.setServiceContent(timelineService.isChecked());
            timelineFilter.setAttachmentContent(timelineAttachment.isChecked());
            timelineFilter.setCommentContent(timelineComment.isChecked());
            // There is no checkbox for system content, so it is switched off whenever any specific
            // kind is selected.
            timelineFilter.setSystemContent(false);
        }

        timelineAny.setClickable(isFilterSelected);
        timelineAny.setChecked(!isFilterSelected);
        notifyFilterChanged();
    }

    private void notifyFilterChanged() {
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(timelineFilter);
        }
    }

    @ColorInt
    private int getColor() {
        // Bundle.getInt yields 0 when the key is absent.
        return FragmentUtil.requireArguments(this).getInt(COLOR_KEY);
    }

    @NonNull
    private TimelineFilter getTimelineFilter() {
        // Throws instead of returning null, so the handlers can use the filter without checks.
        TimelineFilter timelineFilter = FragmentUtil.requireArguments(this).getParcelable(TIMELINE_FILTER_KEY);
        if (timelineFilter == null) {
            throw new IllegalStateException("Missing timeline filter argument.");
        }
        return timelineFilter;
    }

    private boolean isMaterialVisible() {
        // A missing flag reads as false and hides the box.
        return FragmentUtil.requireArguments(this).getBoolean(IS_MATERIAL_VISIBLE_KEY);
    }

    private boolean isServiceVisible() {
        return FragmentUtil.requireArguments(this).getBoolean(IS_SERVICEL_VISIBLE_KEY);
    }

    /**
     * Shows the checked state by color: checked boxes take the argument color as background tint
     * and unchecked ones lose it. It reacts to programmatic setChecked as well as to clicks.
     */
    private class CheckedChangeListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isChecked()) {
                buttonView.setBackgroundTintList(ColorStateList.valueOf(getColor()));
            } else {
                buttonView.setBackgroundTintList(null);
            }
        }
    }

}
