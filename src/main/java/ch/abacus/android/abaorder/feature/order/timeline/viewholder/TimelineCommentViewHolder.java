/*
 * Shows one comment row of an order timeline. bind draws the timeline segment, the employees and
 * the time, then the comment text, with a bold title above it when one is present. The bound entry
 * is kept so that a tap on the row can pass it to onShowComment. recycle drops the entry, so taps
 * are ignored until the next bind.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.OrderTimelineAdapter;
import ch.abacus.android.abaorder.feature.order.timeline.TimelineView;
import ch.abacus.android.abaorder.feature.order.timeline.entry.CommentTimelineEntry;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;

public class TimelineCommentViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final Context context;

    @NonNull
    private final OrderTimelineAdapter.ItemListener itemListener;

    /**
     * Set by bind and cleared by recycle; onItemClick returns early while it is null.
     */
    private CommentTimelineEntry commentEntry;

    @BindView(R.id.list_row_timeline_comment_timelineview)
    TimelineView timelineView;

    @BindView(R.id.list_row_timeline_comment_employees)
    TextView employees;

    @BindView(R.id.list_row_timeline_comment_time)
    TextView time;

    @BindView(R.id.list_row_timeline_comment_text)
    TextView comment;

    public TimelineCommentViewHolder(View itemView,
                                     @NonNull OrderTimelineAdapter.ItemListener itemListener) {
        super(itemView);

        context = itemView.getContext();
        this.itemListener = itemListener;
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull CommentTimelineEntry commentEntry) {
        this.commentEntry = commentEntry;

        @ColorInt final int color = ResourcesCompat.getColor(context.getResources(), R.color.dark_gray, null);
        final boolean isFirst = commentEntry.isFirst();
        final boolean isLast = commentEntry.isLast();
        // For comment rows the employees label, not the time label, is the view passed to
        // setAlignView.
        timelineView.setAlignView(employees);
        timelineView.setColor(color);
        timelineView.setFirst(isFirst);
        timelineView.setLast(isLast);
        // As with attachment rows, a circle appears only on the first and last entries.
        timelineView.setHasCircle(isFirst || isLast);

        employees.setText(this.commentEntry.getEmpolyees());
        time.setText(PrettyDateTimeFormatter.getPrettyTime(context, this.commentEntry.getCreatedAt()));

        if (this.commentEntry.getTitle() != null) {
            // Null family, size -1 and a null link color leave those as the TextView already has
            // them; only the bold style and the black color are applied.
            final TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.BOLD, -1, ColorStateList.valueOf(Color.BLACK), null);
            // For example, title Note and comment Call back give Note, a blank line, then Call
            // back, and the span covers only the first 4 characters.
            final SpannableString titleString = new SpannableString(this.commentEntry.getTitle() + "\n\n" + this.commentEntry.getComment());
            // With EXCLUSIVE_INCLUSIVE, text inserted right after the title would also be bold,
            // while text inserted before it would not.
            titleString.setSpan(span, 0, this.commentEntry.getTitle().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            comment.setText(titleString);
        } else {
            // Without a title the comment is shown as plain text, with no blank lines before it.
            comment.setText(this.commentEntry.getComment());
        }
    }

    public void recycle() {
        this.commentEntry = null;
    }

    @OnClick(R.id.list_row_timeline_comment_entry)
    public void onItemClick() {
        // Returns before any callback for taps before bind, after recycle, or on entries without a
        // type.
        if (commentEntry == null || commentEntry.getType() == null) return;

        itemListener.onShowComment(commentEntry);
    }
}
