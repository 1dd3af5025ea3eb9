package ch.abacus.android.abaorder.feature.order.timeline.entry;

import android.support.annotation.NonNull;

/**
 * Timeline entry of a comment; equality and hash add the comment text and its author's user guid
 * to the fields compared by TimelineEntry, so an edited comment is redrawn.
 */
public class CommentTimelineEntry extends TimelineEntry {
    private String comment;
    private String userGuid;

    /**
     * The unique id goes to TimelineEntry. Comment and author stay null until they are set.
     */
    public CommentTimelineEntry(@NonNull String uniqueId) {
        super(uniqueId);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so this entry never equals another TimelineEntry subclass
        // that holds the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommentTimelineEntry that = (CommentTimelineEntry) o;

        if (comment != null ? !comment.equals(that.comment) : that.comment != null) return false;
        return userGuid != null ? userGuid.equals(that.userGuid) : that.userGuid == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Null fields hash to 0, which agrees with equals treating two nulls as equal.
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (userGuid != null ? userGuid.hashCode() : 0);
        return result;
    }
}
