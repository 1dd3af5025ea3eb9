package ch.abacus.android.lib.util;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Moves the calendar to the start of its day.
     */
    public static void setMidnight(Calendar calendar) {
        // HOUR_OF_DAY rather than HOUR, so afternoon times also go to 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The day of the given date at the given hour and minute.
     */
    public static Calendar getCalendar(Date date, int hourOfDay, int minute) {
        // Uses the default time zone, so the day is the one the date falls on locally.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setMidnight(calendar);
        // Seconds and milliseconds stay zero. For example, 14:37:12 with 9 and 30 gives
        // 09:30:00.000 of the same day. Since the calendar is lenient, an hour of 25 gives 01:00
        // of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }
}
