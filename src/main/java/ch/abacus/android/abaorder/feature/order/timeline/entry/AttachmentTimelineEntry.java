/*
 * Carries the data of one attachment item on an order timeline: URIs for a preview image and for
 * the attached content, a media type string and an origin, on top of the shared fields of
 * TimelineEntry. Equality and hashing extend the base versions, so two attachment entries match
 * only when the base fields and all four of these fields agree.
 */
package ch.abacus.android.abaorder.feature.order.timeline.entry;

import android.net.Uri;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Origin;

public class AttachmentTimelineEntry extends TimelineEntry {
    private Uri thumbnail;
    private Uri attachment;
    private String mediaType;
    private Origin origin;

    public AttachmentTimelineEntry(@NonNull String uniqueId) {
        super(uniqueId);
    }

    public Uri getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Uri thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Uri getAttachment() {
        return attachment;
    }

    public void setAttachment(Uri attachment) {
        this.attachment = attachment;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    /**
     * Requires the exact same runtime class and equal base fields first. Origin is then compared
     * by identity with ==, unlike the other fields, which use equals and treat null as equal only
     * to null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AttachmentTimelineEntry that = (AttachmentTimelineEntry) o;

        if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null)
            return false;
        if (attachment != null ? !attachment.equals(that.attachment) : that.attachment != null)
            return false;
        if (mediaType != null ? !mediaType.equals(that.mediaType) : that.mediaType != null)
            return false;
        return origin == that.origin;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash so that entries that are equal under equals also hash alike.
        int result = super.hashCode();
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        result = 31 * result + (attachment != null ? attachment.hashCode() : 0);
        result = 31 * result + (mediaType != null ? mediaType.hashCode() : 0);
        result = 31 * result + (origin != null ? origin.hashCode() : 0);
        return result;
    }
}
