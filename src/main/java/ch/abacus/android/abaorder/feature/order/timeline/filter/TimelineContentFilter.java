/*
 * Keeps the set of timeline entry kinds to show, starting with every kind allowed. Callers toggle
 * single kinds through the paired set and has methods, which all funnel into one add-or-remove
 * helper. The filter counts as active as soon as any kind is missing, and its display name then
 * lists the chosen kinds. The set is written to a Parcel as an array of enum ordinals and rebuilt
 * from them.
 */
package ch.abacus.android.abaorder.feature.order.timeline.filter;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry.EntryType;

import java.util.EnumSet;
import java.util.Set;

class TimelineContentFilter implements Filter {

    /**
     * Always an EnumSet, which lets the copy constructor use EnumSet.copyOf even when the set is
     * empty.
     */
    @NonNull
    private Set<EntryType> timelineEntries;

    TimelineContentFilter() {
        this.timelineEntries = EnumSet.allOf(EntryType.class);
    }

    TimelineContentFilter(@NonNull TimelineContentFilter filter) {
        this.timelineEntries = EnumSet.copyOf(filter.timelineEntries);
    }

    @Override
    public boolean isActive() {
        // Active when at least one kind has been removed; with all five kinds present the filter
        // shows everything.
        return !timelineEntries.containsAll(EnumSet.allOf(EntryType.class));
    }

    @Override
    public void clear() {
        this.timelineEntries = EnumSet.allOf(EntryType.class);
    }

    @Override
    public String getName(@NonNull Context context) {
        if (!isActive()) {
            return context.getString(R.string.timeline_filter_content_default);
        } else {
            // Joins the labels of the selected kinds in the fixed order material, service,
            // attachment, comment, with a comma and space only between labels. With material and
            // comment selected, it yields the material label, a comma and the comment label.
            // SYSTEM has no label, so a set holding only SYSTEM gives an empty string.
            String name = "";
            if (hasMaterialContent()) {
                name += context.getString(R.string.timeline_filter_content_material);
            }

            if (hasServiceContent()) {
                if (!name.isEmpty()) name += ", ";
                name += context.getString(R.string.timeline_filter_content_service);
            }

            if (hasAttachmentContent()) {
                if (!name.isEmpty()) name += ", ";
                name += context.getString(R.string.timeline_filter_content_attachment);
            }

            if (hasCommentContent()) {
                if (!name.isEmpty()) name += ", ";
                name += context.getString(R.string.timeline_filter_content_comment);
            }

            return name;
        }
    }

    public void setMaterialContent(boolean hasEntry) {
        setEntry(EntryType.MATERIAL, hasEntry);
    }

    public boolean hasMaterialContent() {
        return timelineEntries.contains(EntryType.MATERIAL);
    }

    public void setServiceContent(boolean hasEntry) {
        setEntry(EntryType.SERVICE, hasEntry);
    }

    public boolean hasServiceContent() {
        return timelineEntries.contains(EntryType.SERVICE);
    }

    public void setAttachmentContent(boolean hasEntry) {
        setEntry(EntryType.ATTACHMENT, hasEntry);
    }

    public boolean hasAttachmentContent() {
        return timelineEntries.contains(EntryType.ATTACHMENT);
    }

    public boolean hasCommentContent() {
        return timelineEntries.contains(EntryType.COMMENT);
    }

    public void setCommentContent(boolean hasEntry) {
        setEntry(EntryType.COMMENT, hasEntry);
    }

    public boolean hasSystemContent() {
        return timelineEntries.contains(EntryType.SYSTEM);
    }

    public void setSystemContent(boolean hasEntry) {
        setEntry(EntryType.SYSTEM, hasEntry);
    }

    /**
     * Adding a kind that is already present, or removing one that is already absent, leaves the
     * set unchanged.
     */
    private void setEntry(EntryType type, boolean hasEntry) {
        if (hasEntry) {
            this.timelineEntries.add(type);
        } else {
            this.timelineEntries.remove(type);
        }
    }

    public static final Creator<TimelineContentFilter> CREATOR = new Creator<TimelineContentFilter>() {
        @Override
        public TimelineContentFilter createFromParcel(Parcel in) {
            return new TimelineContentFilter(in);
        }

        @Override
        public TimelineContentFilter[] newArray(int size) {
            return new TimelineContentFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each kind is stored as its enum ordinal, so reordering or inserting constants in
        // EntryType changes what an already written Parcel decodes to.
        int[] entries = new int[timelineEntries.size()];
        int index = 0;
        for (EntryType entry : timelineEntries) {
            entries[index] = entry.ordinal();
            index++;
        }
        dest.writeIntArray(entries);
    }

    protected TimelineContentFilter(Parcel in) {
        int[] entries = in.createIntArray();
        // Starts from an empty set so that only the kinds written to the Parcel are restored.
        this.timelineEntries = EnumSet.noneOf(EntryType.class);
        for (int ordinal : entries) {
            this.timelineEntries.add(EntryType.values()[ordinal]);
        }
    }
}
