/*
 * Shows one attachment row of an order timeline. bind fills the time, employee and thumbnail views
 * from an AttachmentTimelineEntry, and keeps both the entry and its parsed media type. A later tap
 * on the row uses the parsed type to pick which listener callback opens the attachment. recycle
 * undoes bind by cancelling the thumbnail load and dropping the entry and media type, so taps
 * between recycle and the next bind do nothing. The view fields are only usable once
 * ButterKnife.bind in the constructor has returned.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.OrderTimelineAdapter;
import ch.abacus.android.abaorder.feature.order.timeline.TimelineView;
import ch.abacus.android.abaorder.feature.order.timeline.entry.AttachmentTimelineEntry;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;
import ch.abacus.android.abaorder.util.network.MediaTypeUtil;

import com.google.common.net.MediaType;
import com.squareup.picasso.Picasso;

public class TimelineAttachmentViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private final Context context;

    @NonNull
    private final Picasso picasso;

    @NonNull
    private final OrderTimelineAdapter.ItemListener itemListener;

    /**
     * Parsed from the entry's media type string in bind and read only by onItemClick; it is null
     * before the first bind and after recycle.
     */
    private MediaType mediaType;

    private AttachmentTimelineEntry attachmentEntry;

    @BindView(R.id.list_row_timeline_attachment_timelineview)
    TimelineView timelineView;

    @BindView(R.id.list_row_timeline_attachment_thumbnail)
    ImageView thumbnail;

    @BindView(R.id.list_row_timeline_attachment_time)
    TextView time;

    @BindView(R.id.list_row_timeline_attachment_employees)
    TextView employees;

    public TimelineAttachmentViewHolder(View itemView,
                                        @NonNull Picasso picasso,
                                        @NonNull OrderTimelineAdapter.ItemListener itemListener) {
        super(itemView);

        context = itemView.getContext();
        this.picasso = picasso;
        this.itemListener = itemListener;
        // Must run before bind: it assigns the @BindView fields below and routes clicks on the row
        // entry view to onItemClick.
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull AttachmentTimelineEntry attachmentEntry) {
        this.attachmentEntry = attachmentEntry;
        this.mediaType = MediaTypeUtil.parseMediaType(this.attachmentEntry.getMediaType());
        timelineView.setAlignView(time);
        time.setText(PrettyDateTimeFormatter.getPrettyTime(context, this.attachmentEntry.getCreatedAt()));
        employees.setText(this.attachmentEntry.getEmpolyees());

        @ColorInt final int color = ResourcesCompat.getColor(context.getResources(), R.color.dark_gray, null);
        final boolean isFirst = attachmentEntry.isFirst();
        final boolean isLast = attachmentEntry.isLast();
        timelineView.setColor(color);
        timelineView.setFirst(isFirst);
        timelineView.setLast(isLast);
        // A circle is drawn only at the two ends of the timeline; middle attachment rows get just
        // the line.
        timelineView.setHasCircle(isFirst || isLast);

        final Drawable defaultDrawable = DrawableUtils.setTint(context, R.drawable.ic_image_black_24dp, R.color.light_gray);

        // getDimension returns pixels as a float and the cast drops the fraction, so 48.75 becomes
        // 48; the same value is used for both width and height.
        final int thumbnailSize = (int) context.getResources().getDimension(R.dimen.imageview_timeline_attachment_size);
        // centerInside scales the image to fit inside the square while keeping its aspect ratio,
        // and the tinted icon is shown until the load finishes.
        picasso.load(this.attachmentEntry.getThumbnail())
                .noFade()
                .resize(thumbnailSize, thumbnailSize)
                .centerInside()
                .placeholder(defaultDrawable)
                .tag("Attachment position")
                .into(thumbnail);
    }

    public void recycle() {
        // Cancelling keeps a load started for a previous entry from landing in this reused
        // ImageView after the holder is rebound.
        picasso.cancelRequest(thumbnail);
        this.attachmentEntry = null;
        this.mediaType = null;
    }

    @OnClick(R.id.list_row_timeline_attachment_entry)
    public void onItemClick() {
        // Returns without any callback for taps before bind, after recycle, or on entries without
        // a type; the branches below then go by the parsed media type, not the entry type.
        if (attachmentEntry == null || attachmentEntry.getType() == null) return;

        // Image types are checked first, then PDF; any other media type falls through to the
        // generic onShowAttachment.
        if (MediaTypeUtil.isImageType(mediaType)) {
            itemListener.onShowImageAttachment(attachmentEntry);
        } else if (MediaTypeUtil.isPdfType(mediaType)) {
            itemListener.onShowPdfAttachment(attachmentEntry);
        } else {
            itemListener.onShowAttachment(attachmentEntry);
        }
    }
}
