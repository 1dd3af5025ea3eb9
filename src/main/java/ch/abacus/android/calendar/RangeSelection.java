/*
 * Holds one calendar selection as a start and end day, optional start and end times, and a
 * half-day flag for each end. Both days are stored at midnight and the two times are kept in
 * ascending order, so callers can read them without sorting. Value equality and hashing cover all
 * six fields, so two selections built the same way are interchangeable as map keys or in
 * comparisons.
 */
package ch.abacus.android.calendar;

import ch.abacus.android.lib.util.CalendarUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class RangeSelection implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date startDate = null;
    private Date endDate = null;
    private Date startTime = null;
    private Date endTime = null;
    private boolean startDateHalfDay = false;
    private boolean endDateHalfDay = false;

    public RangeSelection() {
    }

    /**
     * The copy shares rhs's Date objects instead of cloning them, because the getters return the
     * stored references.
     */
    public RangeSelection(final RangeSelection rhs) {

        this.startDate = rhs.getStartDate();
        this.endDate = rhs.getEndDate();
        this.startTime = rhs.getStartTime();
        this.endTime = rhs.getEndTime();
        this.startDateHalfDay = rhs.isStartDateHalfDay();
        this.endDateHalfDay = rhs.isEndDateHalfDay();
    }

    /**
     * True when at least one end is set, so a half-made range with only a start day already counts
     * as a selection.
     */
    public boolean hasSelection() {
        return startDate != null || endDate != null;
    }

    /**
     * Uses exact compareTo, so it depends on both days having been normalised by the setters; two
     * different times on the same day would otherwise compare unequal.
     */
    public boolean isSingleDate() { return startDate != null && endDate != null && startDate.compareTo(endDate) == 0; }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * The date is normalised through CalendarUtils.setMidnight before it is stored. A null
     * argument cannot clear the field, because Calendar.setTime dereferences it; use a new
     * RangeSelection to clear.
     */
    public void setStartDate(final Date startDate) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        CalendarUtils.setMidnight(calendar);
        this.startDate = calendar.getTime();
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(final Date endDate) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        CalendarUtils.setMidnight(calendar);
        this.endDate = calendar.getTime();
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(final Date startTime) {
        // If the new start is later than the stored end, the two are swapped: setting start 14:00
        // with end 10:00 stores start 10:00 and end 14:00. The comparison uses full milliseconds,
        // so the date part of each value counts too.
        if (startTime != null && this.endTime != null && startTime.getTime() > this.endTime.getTime()) {
            this.startTime = this.endTime;
            this.endTime = startTime;
        } else {
            this.startTime = startTime;
        }
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(final Date endTime) {
        // Mirrors setStartTime: an end earlier than the stored start becomes the new start, and
        // the old start moves to the end.
        if (this.startTime != null && endTime != null && this.startTime.getTime() > endTime.getTime()) {
            this.endTime = this.startTime;
            this.startTime = endTime;
        } else {
            this.endTime = endTime;
        }
    }

    public boolean isStartDateHalfDay() {
        return startDateHalfDay;
    }

    public void setStartDateHalfDay(final boolean startDateHalfDay) {
        this.startDateHalfDay = startDateHalfDay;
    }

    public boolean isEndDateHalfDay() {
        return endDateHalfDay;
    }

    public void setEndDateHalfDay(final boolean endDateHalfDay) {
        this.endDateHalfDay = endDateHalfDay;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RangeSelection that = (RangeSelection) o;

        if (startDateHalfDay != that.startDateHalfDay) return false;
        if (endDateHalfDay != that.endDateHalfDay) return false;
        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null) return false;
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
        if (startTime != null ? !startTime.equals(that.startTime) : that.startTime != null) return false;
        return endTime != null ? endTime.equals(that.endTime) : that.endTime == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields in the same set and order that equals checks, using the usual 31
        // multiplier, so equal selections always hash alike.
        int result = startDate != null ? startDate.hashCode() : 0;
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        result = 31 * result + (startDateHalfDay ? 1 : 0);
        result = 31 * result + (endDateHalfDay ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RangeSelection{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startDateHalfDay=" + startDateHalfDay +
                ", endDateHalfDay=" + endDateHalfDay +
                '}';
    }
}
