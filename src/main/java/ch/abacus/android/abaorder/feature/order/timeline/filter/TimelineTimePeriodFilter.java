/*
 * Tracks a single flag, showAll, that marks the time period part of the timeline filter as active.
 * It starts as false, resets to false, copies by value, and crosses a Parcel as one byte.
 */
package ch.abacus.android.abaorder.feature.order.timeline.filter;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.R;

public class TimelineTimePeriodFilter implements Filter {

    /**
     * The whole state of this filter; isActive and isShowAll both report it.
     */
    private boolean showAll;

    TimelineTimePeriodFilter() {
        this.showAll = false;
    }

    TimelineTimePeriodFilter(@NonNull TimelineTimePeriodFilter filter) {
        this.showAll = filter.showAll;
    }

    @Override
    public boolean isActive() {
        return this.showAll;
    }

    @Override
    public void clear() {
        this.showAll = false;
    }

    @Override
    public String getName(@NonNull Context context) {
        if (!isActive()) {
            return context.getString(R.string.timeline_filter_date_default);
        } else {
            // TODO period names
            return "13.01.2018 - 14.02.2018";
        }
    }

    /**
     * Setting true activates the filter, since isActive returns the same flag.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public static final Creator<TimelineTimePeriodFilter> CREATOR = new Creator<TimelineTimePeriodFilter>() {
        @Override
        public TimelineTimePeriodFilter createFromParcel(Parcel in) {
            return new TimelineTimePeriodFilter(in);
        }

        @Override
        public TimelineTimePeriodFilter[] newArray(int size) {
            return new TimelineTimePeriodFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as byte 1 for true and 0 for false; the reading constructor treats any non-zero
        // byte as true.
        dest.writeByte(this.showAll ? (byte) 1 : (byte) 0);
    }

    protected TimelineTimePeriodFilter(Parcel in) {
        this.showAll = in.readByte() != 0;
    }
}
