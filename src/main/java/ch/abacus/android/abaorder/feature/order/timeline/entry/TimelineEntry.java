/*
 * Holds the common data of one order timeline item, identified by a fixed unique id, with a kind,
 * two timestamps, display texts and flags marking the first and last item of a list. Entries sort
 * by calendar day of date, and within the same day by createdAt. Equality and hashing cover every
 * field, including the first and last flags.
 */
package ch.abacus.android.abaorder.feature.order.timeline.entry;

import android.support.annotation.NonNull;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class TimelineEntry implements Comparable<TimelineEntry>{
    private EntryType type;
    /**
     * Set once in the constructor, and the only field in equality that can never be null.
     */
    @NonNull
    private final String uniqueId;
    private  Date createdAt;
    private  Date date;
    private String title;
    private String empolyees;
    private String quantity;
    /**
     * These position flags take part in equals and hashCode, so changing them on an entry held in
     * a hash-based collection leaves it filed under its old hash.
     */
    private boolean isFirstItem=false;
    private boolean isLastItem=false;

    public enum EntryType { ATTACHMENT, COMMENT, MATERIAL, SERVICE,  SYSTEM}

    public TimelineEntry(@NonNull String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public EntryType getType() {
        return type;
    }

    public void setType(EntryType type) {
        this.type = type;
    }

    @NonNull
    public String getUniqueId() {
        return uniqueId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmpolyees() {
        return empolyees;
    }

    public void setEmpolyees(String empolyees) {
        this.empolyees = empolyees;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isFirst() {
        return isFirstItem;
    }

    public void setFirst(boolean first) {
        isFirstItem = first;
    }

    public boolean isLast() {
        return isLastItem;
    }

    public void setLast(boolean last) {
        isLastItem = last;
    }

    @Override
    public int compareTo(@NonNull TimelineEntry timelineEntry) {
        // Both dates must be non-null here, since DateUtils.isSameDay rejects null arguments. For
        // example, 5 March 09:00 and 5 March 17:00 count as the same day, so createdAt breaks the
        // tie.
        if (DateUtils.isSameDay(date, timelineEntry.getDate())) {
            // Within a day, an entry without createdAt sorts before one that has it, and two
            // entries without it compare as equal.
            if (createdAt == null && timelineEntry.getCreatedAt() == null) {
                return 0;
            } else if (createdAt == null) {
                return -1;
            } else if (timelineEntry.getCreatedAt() == null) {
                return 1;
            } else {
                return createdAt.compareTo(timelineEntry.getCreatedAt());
            }
        }
        // Different days are ordered by the full date value, so 4 March sorts before 5 March
        // whatever createdAt holds.
        return getDate().compareTo(timelineEntry.getDate());
    }

    /**
     * Compares the flags and the type first as cheap checks, then the id and the nullable fields,
     * where null equals only null.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimelineEntry that = (TimelineEntry) o;

        if (isFirstItem != that.isFirstItem) return false;
        if (isLastItem != that.isLastItem) return false;
        if (type != that.type) return false;
        if (!uniqueId.equals(that.uniqueId)) return false;
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (empolyees != null ? !empolyees.equals(that.empolyees) : that.empolyees != null)
            return false;
        return quantity != null ? quantity.equals(that.quantity) : that.quantity == null;
    }

    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + uniqueId.hashCode();
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (empolyees != null ? empolyees.hashCode() : 0);
        result = 31 * result + (quantity != null ? quantity.hashCode() : 0);
        result = 31 * result + (isFirstItem ? 1 : 0);
        result = 31 * result + (isLastItem ? 1 : 0);
        return result;
    }

}
