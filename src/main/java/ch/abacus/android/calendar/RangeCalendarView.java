/*
 * Shows a range calendar picker under a header that prints the chosen dates and times as short
 * text. The embedded RangeCalendarPickerView holds the selection, and this view registers itself
 * as that picker's listener. Each method that changes the selection re-reads the picker's
 * selection afterwards and rewrites the header through formatDate and formatTime: user taps arrive
 * through onRangeSelectionChanged, and code calls arrive through initRangeSelection,
 * setRangeSelection or clearSelection. User changes are then passed on to an optional outside
 * listener.
 */
package ch.abacus.android.calendar;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.timessquare.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RangeCalendarView extends LinearLayout implements RangeCalendarPickerView.OnRangeSelectionChangeListener {
    private final Context context;
    private final View headerView;
    private final TextView startDateTextView;
    private final TextView endDateTextView;
    private final TextView tillDateTextView;
    private final TextView startTimeTextView;
    private final TextView endTimeTextView;
    private final TextView tillTimeTextView;
    private final RangeCalendarPickerView calendarEditor;
    /**
     * May stay null; picker changes then refresh only the header.
     */
    private RangeCalendarView.OnRangeSelectionChangeListener listener;

    /**
     * Formats a date for the header without a line break inside it; with withYear false the year
     * is dropped so that a range fits on one row.
     */
    public static String getShortDate(final Context context, @NonNull final Date date, final boolean withYear) {
        final String language = Locale.getDefault().getLanguage();
        final DateFormat dateFormat;
        if (language.equals(Locale.GERMAN.getLanguage())) {
            dateFormat = withYear ? new SimpleDateFormat("cc\u00a0dd.MM.yyyy") : new SimpleDateFormat("cc\u00a0dd.MM.");
        } else {
            // Other languages start from the device's short date pattern, so field order and
            // separators follow the user's locale settings.
            String pattern = ((SimpleDateFormat) android.text.format.DateFormat.getDateFormat(context)).toLocalizedPattern();
            if (!withYear) {
                // Removes the year run together with the non-letters on both sides of it, so no
                // stray separator is left: "dd.MM.yyyy" loses ".yyyy" and becomes "dd.MM", and
                // "yyyy-MM-dd" loses "yyyy-" and becomes "MM-dd".
                pattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
            }
            // Non-breaking spaces keep the date parts together when the TextView wraps.
            pattern = pattern.replaceAll(" ", "\u00a0");
            dateFormat = new SimpleDateFormat(pattern);

        }
        return dateFormat.format(date);
    }

    /**
     * Receives selection updates that this view forwards from its picker.
     */
    public interface OnRangeSelectionChangeListener {
        void onRangeSelectionChangeFinished(RangeSelection rangeSelection);

        void onRangeSelectionChanging(RangeSelection rangeSelection, boolean valid);
    }

    public RangeCalendarView(final Context context) {
        this(context, null);
    }

    public RangeCalendarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeCalendarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with this as the root adds the layout's children to this LinearLayout, so the
        // lookups below search those children.
        final View view = inflate(getContext(), R.layout.range_calendar_view, this);
        headerView = view.findViewById(R.id.range_calendar_header_view);
        startDateTextView = (TextView) view.findViewById(R.id.startDateTextView);
        endDateTextView = (TextView) view.findViewById(R.id.endDateTextView);
        tillDateTextView = (TextView) view.findViewById(R.id.dateTill);
        startTimeTextView = (TextView) view.findViewById(R.id.startTimeTextView);
        endTimeTextView = (TextView) view.findViewById(R.id.endTimeTextView);
        tillTimeTextView = (TextView) view.findViewById(R.id.timeTill);
        calendarEditor = (RangeCalendarPickerView) view.findViewById(R.id.range_selection_calendar_view);
        // The picker must be wired before the first format calls, because both of them read the
        // selection back from the picker.
        calendarEditor.setRangeSelectionChangedListener(this);
        // Renders whatever the picker holds now; with no selection the date row is blank and the
        // time row shows the start and end hints.
        formatDate();
        formatTime();
    }

    public void setHeaderBackgroundColor(@ColorInt final int color) {
        headerView.setBackgroundColor(color);
    }

    public void setRangeSelectionChangedListener(OnRangeSelectionChangeListener listener) {
        this.listener = listener;
    }

    public RangeSelection getRangeSelection() {
        return calendarEditor.getRangeSelection();
    }

    public void initMinMaxDates(@NonNull final Date minDate, @NonNull final Date maxDate) {
        // Only forwards the bounds to the picker; the header is not redrawn because the selection
        // is left unchanged.
        calendarEditor.initMinMaxDate(minDate, maxDate);
    }

    public void initRangeSelection(@NonNull final RangeSelection initialRange) {
        calendarEditor.initRangeSelection(initialRange);
        formatDate();
        formatTime();
    }

    /**
     * A fresh RangeSelection has both dates null, so hasSelection is false and the header falls
     * back to its hint texts.
     */
    public void clearSelection() {
        setRangeSelection(new RangeSelection());
    }

    public void setRangeSelection(@NonNull final RangeSelection currentSelection) {
        calendarEditor.setRangeSelection(currentSelection);
        formatDate();
        formatTime();
    }

    public void setEventType(final CalendarDayToolTip.EventType eventType) {
        calendarEditor.setEventType(eventType);
    }

    @Override
    public void onRangeSelectionChanged(final RangeSelection currentSelection) {
        formatDate();
        formatTime();
        if (listener != null) {
            listener.onRangeSelectionChanging(currentSelection, true);
        }
    }

    /**
     * Fills the three date slots from the picker's current selection: all blank when nothing is
     * chosen, only the middle slot for a single day, and start, dash and end for a range.
     */
    private void formatDate() {
        final RangeSelection currentSelection = calendarEditor.getRangeSelection();
        if (currentSelection == null || !currentSelection.hasSelection()) {
            startDateTextView.setText("");
            tillDateTextView.setText("");
            endDateTextView.setText("");
        } else if (currentSelection.isSingleDate()) {
            startDateTextView.setText("");
            final Date date = currentSelection.getStartDate();
            tillDateTextView.setText(getShortDate(context, date, false));
            endDateTextView.setText("");
        } else {
            final Date startDate = currentSelection.getStartDate();
            final Date endDate = currentSelection.getEndDate();
            startDateTextView.setText(getShortDate(context, startDate, false));
            tillDateTextView.setText("\u2013");
            endDateTextView.setText(getShortDate(context, endDate, false));
        }
    }

    // single day with half day -> "Only afternoon" or "Only morning" in the middle
    // single day with times -> start time and end time
    // single day without times -> "All day" in the middle
    // multiple days -> start and end each show "Only afternoon"/"Only morning", a time or "All day"
    private void formatTime() {
        final RangeSelection currentSelection = calendarEditor.getRangeSelection();
        if (currentSelection == null || !currentSelection.hasSelection()) {
            tillTimeTextView.setVisibility(View.VISIBLE);
            startTimeTextView.setVisibility(View.VISIBLE);
            endTimeTextView.setVisibility(View.VISIBLE);
            startTimeTextView.setText(R.string.hint_startdate);
            tillTimeTextView.setText("");
            endTimeTextView.setText(R.string.hint_enddate);
        } else {
            // With the All_DAY event type, times do not apply, so the whole time row is hidden.
            // INVISIBLE still keeps the row's space, so the layout does not jump.
            final int visibility = calendarEditor.getEventType() == CalendarDayToolTip.EventType.All_DAY ? View.INVISIBLE : View.VISIBLE;
            tillTimeTextView.setVisibility(visibility);
            startTimeTextView.setVisibility(visibility);
            endTimeTextView.setVisibility(visibility);

            if (currentSelection.isSingleDate()) {
                // The start flag is checked first, so a single day with both half-day flags set
                // shows "Only afternoon".
                if (currentSelection.isStartDateHalfDay()) {
                    tillTimeTextView.setText(context.getString(R.string.calendar_option_only_afternoon));
                    startTimeTextView.setText("");
                    endTimeTextView.setText("");
                } else if (currentSelection.isEndDateHalfDay()) {
                    tillTimeTextView.setText(context.getString(R.string.calendar_option_only_morning));
                    startTimeTextView.setText("");
                    endTimeTextView.setText("");
                } else if (currentSelection.getStartTime() != null) {
                    // getTimeFormat follows the device's 12- or 24-hour setting; the same
                    // formatter is used in the multi-day branch below.
                    startTimeTextView.setText(android.text.format.DateFormat.getTimeFormat(context).format(currentSelection.getStartTime()));
                    endTimeTextView.setText(android.text.format.DateFormat.getTimeFormat(context).format(currentSelection.getEndTime()));
                    tillTimeTextView.setText("\u2013");
                } else {
                    tillTimeTextView.setText(context.getString(R.string.calendar_option_all_day));
                    startTimeTextView.setText("");
                    endTimeTextView.setText("");
                }
            } else {
                // In a range, the start and end slots are decided independently, each with the
                // precedence half day, then explicit time, then all day, and the middle slot stays
                // blank.
                if (currentSelection.isStartDateHalfDay()) {
                    startTimeTextView.setText(context.getString(R.string.calendar_option_only_afternoon));
                } else if (currentSelection.getStartTime() != null) {
                    startTimeTextView.setText(android.text.format.DateFormat.getTimeFormat(context).format(currentSelection.getStartTime()));
                } else {
                    startTimeTextView.setText(context.getString(R.string.calendar_option_all_day));
                }
                tillTimeTextView.setText("");
                if (currentSelection.isEndDateHalfDay()) {
                    endTimeTextView.setText(context.getString(R.string.calendar_option_only_morning));
                } else if (currentSelection.getEndTime() != null) {
                    endTimeTextView.setText(android.text.format.DateFormat.getTimeFormat(context).format(currentSelection.getEndTime()));
                } else {
                    endTimeTextView.setText(context.getString(R.string.calendar_option_all_day));
                }
            }
        }
    }
}
