/*
 * Shows a material, service or system row of an order timeline. bind takes the entry together with
 * a base color: service rows draw the timeline in the complement of that color, system rows in
 * dark gray, and other rows in the color as passed. A tap opens material or service details by the
 * entry's unique id. Other types, and taps before bind or after recycle, do nothing.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.OrderTimelineAdapter;
import ch.abacus.android.abaorder.feature.order.timeline.TimelineView;
import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry;
import ch.abacus.android.abaorder.util.android.color.ColorUtils;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;

public class TimelineViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final Context context;

    @NonNull
    private final OrderTimelineAdapter.ItemListener itemListener;

    private TimelineEntry entry;

    @BindView(R.id.list_row_timeline_timelineview)
    TimelineView timelineView;

    @BindView(R.id.list_row_timeline_title)
    TextView title;

    @BindView(R.id.list_row_timeline_info)
    TextView info;

    @BindView(R.id.list_row_timeline_employees)
    TextView employees;

    public TimelineViewHolder(View itemView,
                              @NonNull OrderTimelineAdapter.ItemListener itemListener) {
        super(itemView);

        context = itemView.getContext();
        this.itemListener = itemListener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull TimelineEntry entry, @ColorInt int color) {
        this.entry = entry;
        timelineView.setAlignView(title);
        title.setText(entry.getTitle());

        // System rows show when the entry was created; every other type shows its quantity in the
        // same label.
        if (entry.getType() == TimelineEntry.EntryType.SYSTEM) {
            info.setText(PrettyDateTimeFormatter.getPrettyTime(context, entry.getCreatedAt()));
        } else {
            info.setText(entry.getQuantity());
        }

        employees.setText(entry.getEmpolyees());

        // color is a parameter, so reassigning it changes only this call's copy and leaves the
        // caller's value untouched.
        if (entry.getType() == TimelineEntry.EntryType.SERVICE) {
            color = ColorUtils.getComplimentColor(color);
        } else if (entry.getType() == TimelineEntry.EntryType.SYSTEM) {
            color = ResourcesCompat.getColor(context.getResources(), R.color.dark_gray, null);
        }

        final boolean isFirst = entry.isFirst();
        final boolean isLast = entry.isLast();
        timelineView.setColor(color);
        timelineView.setFirst(isFirst);
        timelineView.setLast(isLast);
        // Every row of this kind gets a circle, not only the first and last as on comment and
        // attachment rows.
        timelineView.setHasCircle(true);
    }

    public void recycle() {
        this.entry = null;
    }

    @OnClick(R.id.list_row_timeline_entry)
    public void onItemClick() {
        // Returns for taps before bind, after recycle, or on entries without a type.
        if (entry == null || entry.getType() == null) return;

        switch (entry.getType()) {
            case MATERIAL:
                itemListener.onShowMaterial(entry.getUniqueId());
                break;
            case SERVICE:
                itemListener.onShowService(entry.getUniqueId());
                break;
            // System entries and any other type end up here and open nothing.
            default:
                break;
        }
    }
}
