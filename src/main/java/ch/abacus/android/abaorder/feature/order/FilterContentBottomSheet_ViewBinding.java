/*
 * Connects FilterContentBottomSheet to its inflated layout. It finds each of the five checkboxes
 * by id, stores it in the fragment's matching field and routes its clicks to a fragment handler,
 * with the material, service, comment and attachment boxes sharing onTimelineClick. The
 * constructor runs once per view, unbind undoes everything it set up, and a second unbind throws.
 */
package ch.abacus.android.abaorder.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class FilterContentBottomSheet_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used there as the marker that the bindings are still live.
     */
    private FilterContentBottomSheet target;

    /**
     * Each view reference is kept only so unbind can detach the click listener from the same view
     * it was attached to.
     */
    private View view2131296560;
    private View view2131296563;
    private View view2131296564;
    private View view2131296562;
    private View view2131296561;

    @UiThread
    public FilterContentBottomSheet_ViewBinding(final FilterContentBottomSheet target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the layout lacks the id, so a
        // mismatched id fails at bind time.
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_content_any, "field 'timelineAny' and method 'onTimelineAnyClick'");
        target.timelineAny = Utils.castView(view, R.id.fragment_timeline_search_filter_content_any, "field 'timelineAny'", CheckBox.class);
        view2131296560 = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending. Setting a click listener also marks the view clickable, which the fragment may
        // later switch off.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTimelineAnyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_content_material, "field 'timelineMaterial' and method 'onTimelineClick'");
        target.timelineMaterial = Utils.castView(view, R.id.fragment_timeline_search_filter_content_material, "field 'timelineMaterial'", CheckBox.class);
        view2131296563 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTimelineClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_content_service, "field 'timelineService' and method 'onTimelineClick'");
        target.timelineService = Utils.castView(view, R.id.fragment_timeline_search_filter_content_service, "field 'timelineService'", CheckBox.class);
        view2131296564 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTimelineClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_content_comment, "field 'timelineComment' and method 'onTimelineClick'");
        target.timelineComment = Utils.castView(view, R.id.fragment_timeline_search_filter_content_comment, "field 'timelineComment'", CheckBox.class);
        view2131296562 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTimelineClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_content_attachment, "field 'timelineAttachment' and method 'onTimelineClick'");
        target.timelineAttachment = Utils.castView(view, R.id.fragment_timeline_search_filter_content_attachment, "field 'timelineAttachment'", CheckBox.class);
        view2131296561 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTimelineClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterContentBottomSheet target = this.target;
        // Unbinding twice is an error; the fragment calls this once from each onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // After this, the fragment's checkbox fields stay null until the next bind, so fragment
        // code must not use them outside the view's lifetime.
        target.timelineAny = null;
        target.timelineMaterial = null;
        target.timelineService = null;
        target.timelineComment = null;
        target.timelineAttachment = null;

        // Removing the listeners drops the references the anonymous listeners hold to the
        // fragment.
        view2131296560.setOnClickListener(null);
        view2131296560 = null;
        view2131296563.setOnClickListener(null);
        view2131296563 = null;
        view2131296564.setOnClickListener(null);
        view2131296564 = null;
        view2131296562.setOnClickListener(null);
        view2131296562 = null;
        view2131296561.setOnClickListener(null);
        view2131296561 = null;

    }

}
