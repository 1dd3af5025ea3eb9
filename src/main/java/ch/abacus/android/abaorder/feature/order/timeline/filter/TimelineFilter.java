/*
 * Bundles the time period, content and employee filters of the order timeline behind one object
 * and forwards each per-part call to the matching part. The copy constructor builds fresh copies
 * of all three parts, so edits to a copy leave the source untouched. isActive and clear cover only
 * the content and employee parts; the time period part has its own query and reset. The three
 * parts are written to and read from a Parcel in one fixed order.
 */
package ch.abacus.android.abaorder.feature.order.timeline.filter;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.user.User;

public class TimelineFilter implements Filter {

    /**
     * The three parts are final and created once in every constructor; only their inner state
     * changes.
     */
    @NonNull
    private final TimelineTimePeriodFilter timelineTimePeriodFilter;
    @NonNull
    private final TimelineContentFilter timelineContentFilter;
    @NonNull
    private final TimelineEmployeeFilter timelineEmployeeFilter;

    public TimelineFilter() {
        this.timelineTimePeriodFilter = new TimelineTimePeriodFilter();
        this.timelineContentFilter = new TimelineContentFilter();
        this.timelineEmployeeFilter = new TimelineEmployeeFilter();
    }

    /**
     * Each part goes through its own copy constructor: the content and employee sets are copied
     * into new collections, and the time flag is copied by value.
     */
    public TimelineFilter(@NonNull TimelineFilter filter) {
        this.timelineTimePeriodFilter = new TimelineTimePeriodFilter(filter.timelineTimePeriodFilter);
        this.timelineContentFilter = new TimelineContentFilter(filter.timelineContentFilter);
        this.timelineEmployeeFilter = new TimelineEmployeeFilter(filter.timelineEmployeeFilter);
    }

    @Override
    public boolean isActive() {
        // The time period part is left out here, so turning on showAll alone keeps this false;
        // query that part through isTimePeriodFilterActive.
        return timelineContentFilter.isActive() || timelineEmployeeFilter.isActive();
    }

    @Override
    public void clear() {
        // Resets content to all kinds and empties the employee selection, while leaving the
        // showAll flag as it is.
        this.timelineContentFilter.clear();
        this.timelineEmployeeFilter.clear();
    }

    @Override
    public String getName(@NonNull Context context) {
        return null;
    }

    public boolean isTimePeriodFilterActive() {
        return timelineTimePeriodFilter.isActive();
    }

    public void clearTimePeriodFilter() {
        this.timelineTimePeriodFilter.clear();
    }

    public String getTimePeriodName(@NonNull Context context) {
        return timelineTimePeriodFilter.getName(context);
    }

    /**
     * Sets the only state of the time period part, which is also what makes that part active.
     */
    public void setShowAll(boolean showAll) {
        timelineTimePeriodFilter.setShowAll(showAll);
    }

    public boolean isShowAll() {
        return timelineTimePeriodFilter.isShowAll();
    }

    public boolean isContentFilterActive() {
        return timelineContentFilter.isActive();
    }

    public void clearContentFilter() {
        this.timelineContentFilter.clear();
    }

    public String getContentName(@NonNull Context context) {
        return timelineContentFilter.getName(context);
    }

    public void setMaterialContent(boolean hasEntry) {
        this.timelineContentFilter.setMaterialContent(hasEntry);
    }

    public boolean hasMaterialContent() {
        return timelineContentFilter.hasMaterialContent();
    }

    public void setServiceContent(boolean hasEntry) {
        this.timelineContentFilter.setServiceContent(hasEntry);
    }

    public boolean hasServiceContent() {
        return timelineContentFilter.hasServiceContent();
    }

    public void setAttachmentContent(boolean hasEntry) {
        this.timelineContentFilter.setAttachmentContent(hasEntry);
    }

    public boolean hasAttachmentContent() {
        return timelineContentFilter.hasAttachmentContent();
    }

    public boolean hasSystemContent() {
        return timelineContentFilter.hasSystemContent();
    }

    public boolean hasCommentContent() {
        return timelineContentFilter.hasCommentContent();
    }

    public void setCommentContent(boolean hasEntry) {
        this.timelineContentFilter.setCommentContent(hasEntry);
    }

    public void setSystemContent(boolean hasEntry) {
        this.timelineContentFilter.setSystemContent(hasEntry);
    }

    public boolean isEmployeeFilterActive() {
        return timelineEmployeeFilter.isActive();
    }

    public void clearEmployeeFilter() {
        this.timelineEmployeeFilter.clear();
    }

    public String getEmployeetName(@NonNull Context context) {
        return timelineEmployeeFilter.getName(context);
    }

    public void setEmployee(@NonNull User employee, boolean isActive) {
        this.timelineEmployeeFilter.setEmployee(employee, isActive);
    }

    /**
     * Delegates the check, so with no employee chosen any user passes.
     */
    public boolean hasEmployee(@NonNull User employee) {
        return timelineEmployeeFilter.hasEmployee(employee);
    }

    public static final Creator<TimelineFilter> CREATOR = new Creator<TimelineFilter>() {
        @Override
        public TimelineFilter createFromParcel(Parcel in) {
            return new TimelineFilter(in);
        }

        @Override
        public TimelineFilter[] newArray(int size) {
            return new TimelineFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below: time period,
        // content, employee.
        dest.writeParcelable(timelineTimePeriodFilter, flags);
        dest.writeParcelable(timelineContentFilter, flags);
        dest.writeParcelable(timelineEmployeeFilter, flags);
    }

    protected TimelineFilter(Parcel in) {
        // Each part is read with its own class loader so the Parcel can create the concrete class
        // that writeParcelable recorded.
        this.timelineTimePeriodFilter = in.readParcelable(TimelineTimePeriodFilter.class.getClassLoader());
        this.timelineContentFilter = in.readParcelable(TimelineContentFilter.class.getClassLoader());
        this.timelineEmployeeFilter = in.readParcelable(TimelineEmployeeFilter.class.getClassLoader());
    }
}
