/*
 * Feeds a RecyclerView with an order's timeline entries and groups them under sticky day headers.
 * setTimeline keeps an unfiltered copy, filters it to the optional period and marks each entry as
 * first or last of its day. It then hands the result to an AsyncListDiffer. Every position-based
 * method reads the differ's current list, so positions refer to the last list the differ applied,
 * not to the raw input. setPeriod and resetPeriod filter the stored copy again. The view type is
 * the row's layout id, which selects a holder for attachments, comments or other entries. The
 * holders report clicks through ItemListener.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.recyclerview.extensions.AsyncListDiffer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.entry.AttachmentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.entry.CommentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.viewholder.TimelineAttachmentViewHolder;
import ch.abacus.android.abaorder.feature.order.timeline.viewholder.TimelineCommentViewHolder;
import ch.abacus.android.abaorder.feature.order.timeline.viewholder.TimelineHeaderViewHolder;
import ch.abacus.android.abaorder.feature.order.timeline.viewholder.TimelineViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.time.DateUtils;

public class OrderTimelineAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderAdapter<TimelineHeaderViewHolder> {

    /**
     * Handed only to attachment holders, which use it to load images.
     */
    @NonNull
    private final Picasso picasso;

    @NonNull
    private ItemListener itemListener;

    /**
     * When both bounds are null the whole timeline is shown; setPeriod sets both bounds and
     * resetPeriod clears both.
     */
    @Nullable
    private Date startDate;
    @Nullable
    private Date endDate;

    @NonNull
    private final LayoutInflater layoutInflater;

    /**
     * Works out changes between submitted lists and sends the updates to this adapter; its current
     * list is the list on screen.
     */
    @NonNull
    private final AsyncListDiffer<TimelineEntry> differ =
            new AsyncListDiffer<>(
                    this,
                    DIFF_CALLBACK);

    @ColorInt
    private int color;

    /**
     * The last full list given to setTimeline, kept so that a change of period can filter it again
     * without the caller.
     */
    private List<TimelineEntry> timeline = new ArrayList<>();

    OrderTimelineAdapter(
            @NonNull final Context context,
            @NonNull final Picasso picasso,
            @NonNull final ItemListener itemListener) {

        this.picasso = picasso;
        this.itemListener = itemListener;

        layoutInflater = LayoutInflater.from(context);
    }

    public void setColor(@ColorInt final int color) {

        this.color = color;
    }

    public void resetPeriod() {

        startDate = null;
        endDate = null;
        // Runs the stored full list through setTimeline again, which with no period keeps every
        // entry.
        setTimeline(timeline);
    }

    public void setPeriod(
            @NonNull final Date startDate,
            @NonNull final Date endDate) {

        this.startDate = startDate;
        this.endDate = endDate;

        setTimeline(timeline);
    }

    @Nullable
    public Date getStartDate() {

        return startDate;
    }

    @Nullable
    public Date getEndDate() {

        return endDate;
    }

    /**
     * Objects.equals treats two nulls as equal, so a stored (null, null) compared with (null,
     * null) gives false, while any date on either side gives true.
     */
    public boolean hasPeriodChanged(
            @Nullable final Date startDate,
            @Nullable final Date endDate) {

        return !Objects.equals(this.startDate, startDate)
                || !Objects.equals(this.endDate, endDate);
    }

    @ColorInt
    public int getOrderColor() {

        return color;
    }

    /**
     * A linear search of the shown list that returns -1 for an id that is absent, for example one
     * filtered out by the period.
     */
    public int getPosition(@NonNull final String uniqueId) {

        for (int i = 0; i < getList().size(); i++) {
            if (getList().get(i).getUniqueId().equals(uniqueId)) {
                return i;
            }
        }

        return -1;
    }

    public void setTimeline(@NonNull final List<TimelineEntry> timeline) {

        // Copies the list so the stored copy does not follow later changes to the caller's list;
        // the entry objects themselves are shared.
        this.timeline = new ArrayList<>(timeline);

        final List<TimelineEntry> timelineWithinPeriod = new ArrayList<>();

        for (int i = 0; i < timeline.size(); i++) {
            final TimelineEntry current = timeline.get(i);
            final Date currentDate = current.getDate();

            // Compares by calendar day, so the period includes both end days in full. Example:
            // with a start of the 3rd at 12:00, an entry on the 3rd at 08:00 is kept because
            // isSameDay matches the start.
            final boolean currentEntryIsDateRelevant =
                    isShowingWholeTimeline()
                            || DateUtils.isSameDay(startDate, currentDate)
                            || DateUtils.isSameDay(endDate, currentDate)
                            || (startDate.before(currentDate) && endDate.after(currentDate));

            if (currentEntryIsDateRelevant) {
                // The first and last flags are worked out from neighbours in the unfiltered list:
                // an entry is first when the entry before it falls on another day, and last when
                // the entry after it does. The flags are written onto the shared entry objects.
                current.setFirst(i == 0 || !DateUtils.isSameDay(timeline.get(i - 1).getDate(), current.getDate()));
                current.setLast(i == timeline.size() - 1 || !DateUtils.isSameDay(timeline.get(i + 1).getDate(), current.getDate()));
                timelineWithinPeriod.add(current);
            }
        }

        // With a period set, the first and last kept entries are forced to open and close their
        // group.
        if (!timelineWithinPeriod.isEmpty() && !isShowingWholeTimeline()) {
            //First one should be first
            timelineWithinPeriod.get(0).setFirst(true);
            //Last one should be last
            timelineWithinPeriod.get(timelineWithinPeriod.size() - 1).setLast(true);
        }

        // The differ applies the new list asynchronously, so getList and getItemCount show it only
        // once the diff has been dispatched.
        differ.submitList(timelineWithinPeriod);
    }

    @Override
    public long getHeaderId(final int position) {

        // All entries on one day share a header, because the id is that day's midnight in
        // milliseconds; an entry at 14:30 maps to 00:00 of the same day.
        final Date date = getList().get(position).getDate();
        final Date truncated = DateUtils.truncate(date, Calendar.DAY_OF_MONTH);
        return truncated.getTime();
    }

    @Override
    public TimelineHeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {

        final View view =
                layoutInflater.inflate(R.layout.list_row_timeline_header, parent, false);

        return new TimelineHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(
            @NonNull final TimelineHeaderViewHolder viewholder,
            final int position) {

        final Date date = getList().get(position).getDate();

        // A header is bound only when its entry has a date.
        if (date != null) {

            viewholder.bind(date);
        }
    }

    @Override
    public int getItemViewType(final int position) {

        // A position outside the shown list gets type 0, which onCreateViewHolder handles in its
        // final branch as a plain timeline row.
        if (position < getList().size() && position >= 0) {

            final TimelineEntry timelineEntry = getList().get(position);

            if (timelineEntry instanceof AttachmentTimelineEntry) {

                return R.layout.list_row_timeline_attachment;
            } else if (timelineEntry instanceof CommentTimelineEntry) {

                return R.layout.list_row_timeline_comment;
            } else {

                return R.layout.list_row_timeline;
            }
        } else {

            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType) {

        // Because the view type is the layout id, the same value picks both the layout to inflate
        // and the holder class.
        if (viewType == R.layout.list_row_timeline_attachment) {

            final View view =
                    layoutInflater.inflate(R.layout.list_row_timeline_attachment, parent, false);

            return new TimelineAttachmentViewHolder(view, picasso, itemListener);
        } else if (viewType == R.layout.list_row_timeline_comment) {

            final View view =
                    layoutInflater.inflate(R.layout.list_row_timeline_comment, parent, false);

            return new TimelineCommentViewHolder(view, itemListener);
        } else {

            final View view =
                    layoutInflater.inflate(R.layout.list_row_timeline, parent, false);

            return new TimelineViewHolder(view, itemListener);
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder viewHolder,
            final int position) {

        // Uses the same mapping as onCreateViewHolder, so each cast matches the holder created for
        // that type; only plain rows receive the order colour.
        final int viewType = getItemViewType(position);

        if (viewType == R.layout.list_row_timeline) {

            ((TimelineViewHolder) viewHolder).bind(getList().get(position), color);
        } else if (viewType == R.layout.list_row_timeline_attachment) {

            ((TimelineAttachmentViewHolder) viewHolder).bind(
                    (AttachmentTimelineEntry) getList().get(position));
        } else if (viewType == R.layout.list_row_timeline_comment) {


            ((TimelineCommentViewHolder) viewHolder).bind(
                    (CommentTimelineEntry) getList().get(position));
        }
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder viewHolder) {

        super.onViewRecycled(viewHolder);

        // Lets the holder of each type release what it holds before the row is reused.
        if (viewHolder instanceof TimelineViewHolder) {

            ((TimelineViewHolder) viewHolder).recycle();
        } else if (viewHolder instanceof TimelineAttachmentViewHolder) {

            ((TimelineAttachmentViewHolder) viewHolder).recycle();
        } else if (viewHolder instanceof TimelineCommentViewHolder) {

            ((TimelineCommentViewHolder) viewHolder).recycle();
        }
    }

    @Override
    public int getItemCount() {

        return getList().size();
    }

    @NonNull
    private List<TimelineEntry> getList() {

        return differ.getCurrentList();
    }

    /**
     * True only when neither bound is set, which is the state after resetPeriod or before any
     * period has been set.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isShowingWholeTimeline() {

        return startDate == null && endDate == null;
    }

    private static final TimelineEntryDiffCallback DIFF_CALLBACK =
            new TimelineEntryDiffCallback();

    /**
     * Implemented by the screen that owns the timeline; the view holders call it when a row or its
     * content is tapped.
     */
    public interface ItemListener {

        void onShowAttachment(@NonNull AttachmentTimelineEntry attachmentTimelineEntry);

        void onShowImageAttachment(
                @NonNull AttachmentTimelineEntry attachmentTimelineEntry);

        void onShowPdfAttachment(
                @NonNull AttachmentTimelineEntry attachmentTimelineEntry);

        void onShowMaterial(
                @NonNull String materialId);

        void onShowService(@NonNull String serviceId);

        void onShowComment(
                @NonNull final CommentTimelineEntry commentTimelineEntry);
    }
}
