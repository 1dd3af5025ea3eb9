/*
 * Turns dates into display text, choosing between relative phrases from Android's DateUtils and
 * absolute formats depending on how far the date lies from now. The device clock is read on every
 * call. Weekday and month names use the configuration's primary locale. The private helpers decide
 * the cases: whether a date falls in the current year or within a number of days of today.
 */
package ch.abacus.android.abaorder.util.android.date;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.lib.util.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Converts given dates into nicer format
 */
public class PrettyDateTimeFormatter {

  private PrettyDateTimeFormatter() {
    //Not implemented
  }

  /**
   * Today's dates become a relative phrase at minute resolution, such as "5 minutes ago". Any
   * other day shows only the clock time in the user's 12/24-hour format.
   */
  public static String getPrettyTime(@NonNull Context context, @NonNull Date date) {
    if (DateUtils.isToday(date.getTime())) {
      return DateUtils
          .getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
          .toString();
    } else {
      return DateFormat.getTimeFormat(context).format(date);
    }

  }

  /**
   * This reverses the choice in getPrettyTime: today shows the clock time, and other days get a
   * relative phrase at day resolution.
   */
  public static String getPrettyDateTime(@NonNull Context context, @NonNull Date date) {
    if (DateUtils.isToday(date.getTime())) {
      return DateFormat.getTimeFormat(context).format(date);
    } else {
      return DateUtils
          .getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
          .toString();
    }
  }

  @NonNull
  public static String getPrettyDateTimeString(@NonNull Context context, @NonNull Date dateTime) {
    long currentTimestamp = System.currentTimeMillis();
    long dateTimestamp = dateTime.getTime();
    long timeDelta = currentTimestamp - dateTimestamp;

    // The delta is negative for future dates, so these also fall into the just-now case.
    if (timeDelta < TimeUnit.MINUTES.toMillis(1)) {
      return context.getString(R.string.pretty_date_time_just_now);
    } else if (timeDelta < TimeUnit.HOURS.toMillis(1)) {
      return DateUtils.getRelativeTimeSpanString(
          dateTimestamp,
          currentTimestamp,
          DateUtils.MINUTE_IN_MILLIS, 0).toString();
    } else {
      // Midnight today is computed so the switch from relative day wording to absolute dates lines
      // up with calendar days, not 24-hour spans.
      Calendar midnightCal = Calendar.getInstance();
      midnightCal.setTime(new Date(currentTimestamp));
      CalendarUtils.setMidnight(midnightCal);

      long numberOfMillisFromMidnight = currentTimestamp - midnightCal.getTimeInMillis();
      long minResolution = DateUtils.DAY_IN_MILLIS;
      // At 10:00 the time since midnight is 10 hours, so the limit is 34 hours. Anything from
      // yesterday still gets relative wording, while older dates are shown as an absolute date
      // with time.
      long maxResolution = numberOfMillisFromMidnight + TimeUnit.DAYS.toMillis(1);
      return DateUtils.getRelativeDateTimeString(context, dateTimestamp, minResolution, maxResolution, 0).toString();
    }
  }

  public static String getPrettyDate(@NonNull Date date, int resolutionDays) {
    // A date is shown relatively when it is today or within resolutionDays calendar days.
    // Otherwise it is shown as a long date in the default locale.
    if (DateUtils.isToday(date.getTime())
        || isInDayRange(date.getTime(), resolutionDays)) {

      // The year is left out only when the date falls in the current year.
      final int formatFlags = isThisYear(date)
          ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
          : DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;

      return DateUtils
          .getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, formatFlags)
          .toString();
    } else {
      return java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(date);
    }
  }

  public static String getWeekday(@NonNull Context context, @NonNull Date date) {
    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", getLocal(context));
    return sdf.format(date);
  }

  public static String getMonthString(@NonNull Context context, @NonNull Date date) {
    if (isThisYear(date)) {
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM", getLocal(context));
      return sdf.format(date);
    } else {
      return getMonthAndYearString(context, date);
    }
  }

  public static String getMonthAndYearString(@NonNull Context context, @NonNull Date date) {
    SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", getLocal(context));
    return sdf.format(date);
  }

  /**
   * From API 24 on, the first entry of the locale list is used. Older releases read the single
   * locale field.
   */
  private static Locale getLocal(@NonNull Context context) {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        ? context.getResources().getConfiguration().getLocales().get(0)
        : context.getResources().getConfiguration().locale;
  }

  /**
   * One Calendar is reused: its year is read for now before it is moved to the given date. Both
   * years come from the default time zone.
   */
  private static boolean isThisYear(Date date) {
    Calendar now = Calendar.getInstance();
    int currentYear = now.get(Calendar.YEAR);
    now.setTime(date);
    int givenYear = now.get(Calendar.YEAR);
    return currentYear == givenYear;
  }

  /**
   * Both boundary days count in full because of isSameDay. With 2 days on the 10th, any time from
   * the 8th through the 12th matches. With 0, past and future are both now, so only today matches.
   */
  public static boolean isInDayRange(long timestampToCompare, int amountOfDays) {
    Calendar compareCalendar = Calendar.getInstance();
    compareCalendar.setTimeInMillis(timestampToCompare);

    Calendar pastCalendar = Calendar.getInstance();
    pastCalendar.add(Calendar.DATE, -1 * amountOfDays);

    Calendar futureCalendar = Calendar.getInstance();
    futureCalendar.add(Calendar.DATE, amountOfDays);

    return org.apache.commons.lang3.time.DateUtils.isSameDay(futureCalendar, compareCalendar)
        || org.apache.commons.lang3.time.DateUtils.isSameDay(pastCalendar, compareCalendar)
        || (compareCalendar.after(pastCalendar) && compareCalendar.before(futureCalendar));
  }
}
