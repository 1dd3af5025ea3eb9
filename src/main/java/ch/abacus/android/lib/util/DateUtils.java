/*
 * Derives values from a Date through a GregorianCalendar in the default time zone: adding days,
 * truncating via CalendarUtils.setMidnight, reading the year, or setting the hour.
 */
package ch.abacus.android.lib.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    public static Date addDays(Date date, int days) {
        Calendar calendar = new GregorianCalendar();

        calendar.setTime(date);
        // Adding to DAY_OF_YEAR rolls across months and years, e.g. Dec 31 plus 1 gives Jan 1 of
        // the next year; negative days go back.
        calendar.add(Calendar.DAY_OF_YEAR, days);

        return calendar.getTime();
    }

    public static Date getDate(Date date) {
        Calendar calendar = new GregorianCalendar();

        calendar.setTime(date);
        CalendarUtils.setMidnight(calendar);

        return calendar.getTime();
    }

    public static int getYear(Date date) {
        Calendar calendar = new GregorianCalendar();

        calendar.setTime(date);
        calendar.setTime(date);

        return calendar.get(Calendar.YEAR);
    }

    public static Date setHour(Date date, int hour) {
        Calendar calendar = new GregorianCalendar();

        calendar.setTime(date);
        // Minutes, seconds and milliseconds are kept; a lenient calendar rolls an hour of 24 into
        // the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);

        return calendar.getTime();
    }

}
