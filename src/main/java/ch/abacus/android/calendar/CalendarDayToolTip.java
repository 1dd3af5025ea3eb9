/*
 * Shows a popup under or above a tapped calendar cell where the user picks a full day, a half day
 * or a time for the start, end or single day of a range. setStart must run first: it stores the
 * selection kind and the RangeSelection, loads the spinner's option set from eventType and
 * reflects the current state. Spinner changes in onItemSelected and time picks from the two
 * TimePickerDialog listeners write into that RangeSelection, refresh the time text views and
 * notify the listener. getViewOffsets and setAnimation place the popup and pick its balloon
 * background from the anchor cell's position.
 */
package ch.abacus.android.calendar;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import ch.abacus.android.lib.util.CalendarUtils;

import com.squareup.timessquare.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CalendarDayToolTip implements AdapterView.OnItemSelectedListener {

    /**
     * Which end of the range is being edited; set by setStart and read by onItemSelected to
     * interpret spinner positions.
     */
    private RangeCalendarPickerView.Selection selection;
    /**
     * The range the popup edits in place; it stays null until setStart, so the spinner and
     * time-view handlers must not run before that.
     */
    private RangeSelection rangeSelection;
    private OnRangeSelectionChanged rangeSelectionListener;

    private final Context context;
    private final RangeCalendarPickerView rangeCalendarPickerView;
    /**
     * Set by showSelectedDateInformationPopup and read by every offset and screen-half
     * calculation, so positioning needs a prior show call.
     */
    private View anchorCellView;
    /**
     * Chooses which option array setStart loads, so it must be set before setStart; HOUR hides the
     * spinner and goes straight to the time views.
     */
    private EventType eventType = EventType.ALL_EVENT_TYPES;
    private final PopupWindow datePopupWindow;

    private final View calendarInfoView;
    private final WindowManager windowManager;
    private final Spinner dayTimeSpinner;
    private final DayTimeSpinnerAdapter dayTimeSpinnerAdapter;
    private final TextView dateTextView;

    private final LinearLayout timeRangeLinearLayout;
    private final TextView fromTextView;
    private final TextView tillTextView;
    private final TextView toTextView;
    private final TimePickerDialog.OnTimeSetListener startTimeSetListener;
    private final TimePickerDialog.OnTimeSetListener endTimeSetListener;
    private static final int DEFAULT_START_HOUR_OF_DAY = 8;
    private static final int DEFAULT_END_HOUR_OF_DAY = 17;

    @SuppressLint("InflateParams")
    public CalendarDayToolTip(final Context context, RangeCalendarPickerView rangeCalendarPickerView) {
        this.context = context;
        this.rangeCalendarPickerView = rangeCalendarPickerView;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendarInfoView = layoutInflater.inflate(R.layout.calendar_date_information, null);
        dayTimeSpinner = (Spinner) calendarInfoView.findViewById(R.id.dayTimeSpinner);
        dayTimeSpinnerAdapter = new DayTimeSpinnerAdapter(context);
        // Starts with the single-day option set so the spinner has rows before setStart replaces
        // them.
        dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_all_options_single));
        dayTimeSpinner.setAdapter(dayTimeSpinnerAdapter);
        dayTimeSpinner.setOnItemSelectedListener(this);

        dateTextView = (TextView) calendarInfoView.findViewById(R.id.date_time_text_view);
        dateTextView.setVisibility(View.VISIBLE);
        timeRangeLinearLayout = (LinearLayout) calendarInfoView.findViewById(R.id.timeRange);
        fromTextView = (TextView) calendarInfoView.findViewById(R.id.from_time_text_view);
        tillTextView = (TextView) calendarInfoView.findViewById(R.id.time_text_view);
        toTextView = (TextView) calendarInfoView.findViewById(R.id.to_time_text_view);
        startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Rebuilds the start time from the range's start date with the picked hour and
                // minute.
                Calendar calendar = CalendarUtils.getCalendar(rangeSelection.getStartDate(), hourOfDay, minute);
                rangeSelection.setStartTime(calendar.getTime());
                fromTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getStartTime()));
                // The end time can be null when only the start edits times, so it is redrawn only
                // if present.
                if (rangeSelection.getEndTime() != null) {
                    toTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getEndTime()));
                }
                if (rangeSelectionListener != null) rangeSelectionListener.onRangeSelectionChanged(rangeSelection);
            }
        };
        fromTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current start time, or at 8:00 when none is set.
                showTimePicker(context, rangeSelection.getStartTime(), DEFAULT_START_HOUR_OF_DAY, startTimeSetListener);
            }
        });
        endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The end time is rebuilt from the existing end time rather than the end date,
                // keeping its day while replacing hour and minute.
                Calendar calendar = CalendarUtils.getCalendar(rangeSelection.getEndTime(), hourOfDay, minute);
                rangeSelection.setEndTime(calendar.getTime());
                if (rangeSelection.getStartTime() != null)
                    fromTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getStartTime()));
                toTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getEndTime()));
                if (rangeSelectionListener != null) rangeSelectionListener.onRangeSelectionChanged(rangeSelection);
            }
        };
        toTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the current end time, or at 17:00 when none is set.
                showTimePicker(context, rangeSelection.getEndTime(), DEFAULT_END_HOUR_OF_DAY, endTimeSetListener);
            }
        });

        datePopupWindow = new PopupWindow(calendarInfoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_top));
        // Touches outside the popup dismiss it, which fires any listener passed to
        // setOnDismissListener.
        datePopupWindow.setOutsideTouchable(true);
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        datePopupWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return datePopupWindow.isShowing();
    }

    /**
     * Position meaning depends on the case: for START and END 0 means neither half day nor time, 1
     * half day and 2 a time; for SINGLE 1 sets the end half-day flag, 2 the start half-day flag
     * and 3 a start and end time.
     */
    public void setStart(final RangeCalendarPickerView.Selection selection, RangeSelection rangeSelection) {
        this.selection = selection;
        this.rangeSelection = rangeSelection;
        switch (selection) {
            case START:
                if (eventType == EventType.HALF_FULL_DAY) {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_day_options_range_from));
                } else if (eventType == EventType.HOUR) {
                    // With hours only there is no spinner choice, so a default time is filled in
                    // if missing and shown, and the method returns without touching the spinner.
                    dayTimeSpinner.setVisibility(View.GONE);
                    setStartTime();
                    showStartTime();
                    return;
                } else {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_all_options_range_from));
                }

                // The half-day flag is checked before the time, so a range with both shows the
                // half-day option.
                if (rangeSelection.isStartDateHalfDay()) {
                    dayTimeSpinner.setSelection(1);
                    setTimeVisibility(View.GONE);
                } else if (rangeSelection.getStartTime() != null) {
                    dayTimeSpinner.setSelection(2);
                    showStartTime();
                } else {
                    dayTimeSpinner.setSelection(0);
                    setTimeVisibility(View.GONE);
                }
                break;
            case END:
                if (eventType == EventType.HALF_FULL_DAY) {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_day_options_range_to));
                } else if (eventType == EventType.HOUR) {
                    dayTimeSpinner.setVisibility(View.GONE);
                    setEndTime();
                    showEndTime();
                    return;
                } else {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_all_options_range_to));
                }

                if (rangeSelection.isEndDateHalfDay()) {
                    dayTimeSpinner.setSelection(1);
                    setTimeVisibility(View.GONE);
                } else if (rangeSelection.getEndTime() != null) {
                    dayTimeSpinner.setSelection(2);
                    showEndTime();
                } else {
                    dayTimeSpinner.setSelection(0);
                    setTimeVisibility(View.GONE);
                }
                break;
            case SINGLE:
                if (eventType == EventType.HALF_FULL_DAY) {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_day_options_single));
                } else if (eventType == EventType.HOUR) {
                    // A single HOUR day gets both default times, e.g. 8:00 and 17:00 on empty
                    // input, and shows the full from–till–to row.
                    dayTimeSpinner.setVisibility(View.GONE);
                    setStartTime();
                    setEndTime();
                    setTimeVisibility(View.VISIBLE);
                    return;
                } else {
                    dayTimeSpinnerAdapter.setDataByRef(getResourceIds(R.array.calendar_all_options_single));
                }

                // Checked in the same order onItemSelected writes them: end half-day maps to
                // position 1, start half-day to 2.
                if (rangeSelection.isEndDateHalfDay()) {
                    dayTimeSpinner.setSelection(1);
                    setTimeVisibility(View.GONE);
                } else if (rangeSelection.isStartDateHalfDay()) {
                    dayTimeSpinner.setSelection(2);
                    setTimeVisibility(View.GONE);
                } else if (rangeSelection.getStartTime() != null && rangeSelection.getEndTime() != null) {
                    dayTimeSpinner.setSelection(3);
                    setTimeVisibility(View.VISIBLE);
                } else {
                    dayTimeSpinner.setSelection(0);
                    setTimeVisibility(View.GONE);
                }
                break;
        }
    }

    public void setOnRangeSelectionListener(OnRangeSelectionChanged rangeSelectionListener) {
        this.rangeSelectionListener = rangeSelectionListener;
    }

    public void showSelectedDateInformationPopup(Date selectedDate, View anchorCellView) {
        this.anchorCellView = anchorCellView;
        // Formats the tapped date as two-digit day, two-digit month and four-digit year separated
        // by dots.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        dateTextView.setText(sdf.format(selectedDate));
        // Offsets are computed before showing so the background drawable matching the overflow
        // side is set first.
        int[] offsets = getViewOffsets();
        setAnimation(offsets[2]);
        datePopupWindow.showAsDropDown(anchorCellView, offsets[0], offsets[1]);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean halfDay;
        // Each branch clears the time it does not use, so switching away from the time option
        // removes it from the range rather than keeping a stale value.
        switch (selection) {
            case START:
                // Any position other than 1 clears the half-day flag, so choosing the time option
                // also turns half day off.
                halfDay = position == 1;
                rangeSelection.setStartDateHalfDay(halfDay);
                if (position == 2) {
                    setStartTime();
                    showStartTime();
                } else {
                    rangeSelection.setStartTime(null);
                    setTimeVisibility(View.GONE);
                }
                break;
            case END:
                halfDay = position == 1;
                rangeSelection.setEndDateHalfDay(halfDay);
                if (position == 2) {
                    setEndTime();
                    showEndTime();
                } else {
                    rangeSelection.setEndTime(null);
                    setTimeVisibility(View.GONE);
                }
                break;
            case SINGLE:
                // Both flags are written each time, so at most one of them stays true.
                rangeSelection.setEndDateHalfDay(position == 1);
                rangeSelection.setStartDateHalfDay(position == 2);
                if (position == 3) {
                    setStartTime();
                    setEndTime();
                    setTimeVisibility(View.VISIBLE);
                } else {
                    rangeSelection.setStartTime(null);
                    rangeSelection.setEndTime(null);
                    setTimeVisibility(View.GONE);
                }
                break;
        }
        // Showing or hiding the time row changes the content size, so the popup is measured and
        // placed again.
        updatePosition();
        if (rangeSelectionListener != null) rangeSelectionListener.onRangeSelectionChanged(rangeSelection);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void setStartTime() {
        // An existing time is kept; only a missing one gets the default hour 8 with minute 0 on
        // the start date.
        if (rangeSelection.getStartTime() == null) {
            Calendar calendar = CalendarUtils.getCalendar(rangeSelection.getStartDate(), DEFAULT_START_HOUR_OF_DAY, 0);
            rangeSelection.setStartTime(calendar.getTime());
        }
        fromTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getStartTime()));

    }

    private void setEndTime() {
        // Same rule for the end: a missing end time becomes 17:00 on the end date.
        if (rangeSelection.getEndTime() == null) {
            Calendar calendar = CalendarUtils.getCalendar(rangeSelection.getEndDate(), DEFAULT_END_HOUR_OF_DAY, 0);
            rangeSelection.setEndTime(calendar.getTime());
        }
        toTextView.setText(DateFormat.getTimeFormat(context).format(rangeSelection.getEndTime()));

    }

    private void showStartTime() {
        timeRangeLinearLayout.setVisibility(View.VISIBLE);
        fromTextView.setVisibility(View.VISIBLE);
        tillTextView.setVisibility(View.GONE);
        toTextView.setVisibility(View.GONE);
        // Only the start time is visible; the hidden till and to views leave the from view alone
        // in the row.
        setTimeToTextViewGravity(Gravity.END);
    }

    private void showEndTime() {
        timeRangeLinearLayout.setVisibility(View.VISIBLE);
        fromTextView.setVisibility(View.GONE);
        tillTextView.setVisibility(View.GONE);
        // The end time is shown left-aligned when it is the only visible time; setTimeVisibility
        // puts the alignment back to END.
        setTimeToTextViewGravity(Gravity.START);
        toTextView.setVisibility(View.VISIBLE);
    }

    private void updatePosition() {
        if (isShowing()) {
            int[] offsets = getViewOffsets();
            setAnimation(offsets[2]);
            // Keeps the popup's current width and height and moves it only.
            datePopupWindow.update(anchorCellView, offsets[0], offsets[1], datePopupWindow.getWidth(), datePopupWindow.getHeight());
        }
    }

    // detectedOverflow: 1 = overflow on the left, 2 = overflow on the right, otherwise none
    private void setAnimation(int detectedOverflow) {
        // In the lower half the popup sits above the cell, so the top balloon drawables and top
        // animation are used; otherwise the bottom set.
        if (anchorCellIsLowerHalfOfScreen()) {
            if (detectedOverflow == 1) {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_top_left));
            } else if (detectedOverflow == 2) {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_top_right));
            } else {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_top));
            }
            datePopupWindow.setAnimationStyle(R.style.calendarAnimationTop);
        } else {
            if (detectedOverflow == 1) {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_bottom_left));
            } else if (detectedOverflow == 2) {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_bottom_right));
            } else {
                datePopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_calendar_tooltip_bottom));
            }
            datePopupWindow.setAnimationStyle(R.style.calendarAnimationBottom);
        }
    }

    private boolean anchorCellIsLowerHalfOfScreen() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenHeight = size.y;

        int[] windowPos = new int[2];
        anchorCellView.getLocationInWindow(windowPos);

        // Compares the cell's window y with half the display height, e.g. with a 1920-pixel
        // display a cell at y 1000 counts as lower half since 1000 > 960.
        return windowPos[1] > (screenHeight / 2);
    }

    // Returns {x offset, y offset, detected overflow (0 = none, 1 = left, 2 = right)}
    private int[] getViewOffsets() {
        int xPosition, yPosition;
        int[] offsets = new int[3];
        yPosition = 0;
        int contentMeasuredWidth;
        // Measuring with UNSPECIFIED specs gives the content's natural size even before the popup
        // has been laid out.
        calendarInfoView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentMeasuredWidth = calendarInfoView.getMeasuredWidth();
        // Centers the balloon over the cell: with a 100-pixel cell, 200-pixel content and 10-pixel
        // padding the x offset is 50 - 100 - 10 = -60.
        xPosition = (anchorCellView.getWidth() / 2) - (contentMeasuredWidth / 2) - (int) context.getResources().getDimension(R.dimen.calendar_tooltip_balloon_content_padding);

        // Left overflow uses the cell's window x: a cell at x 20 gives 20 - 60 = -40, below 0, so
        // the balloon is shifted right.
        boolean overflowOnLeft = getAnchorXLocationInWindow() + xPosition < 0;
        // Right overflow compares against the picker's width using the cell's x within its parent
        // plus the full tooltip width including both paddings.
        boolean overflowOnRight = (int) anchorCellView.getX() + xPosition + getToolTipWidth() >= rangeCalendarPickerView.getWidth();
        offsets[2] = 0;
        offsets[0] = 0;

        // Left overflow is checked first, so if both sides overflow the left-aligned placement
        // wins.
        if (overflowOnLeft) {
            offsets[2] = 1;
            xPosition = (anchorCellView.getWidth() / 2) - (int) context.getResources().getDimension(R.dimen.calendar_tooltip_balloon_left);
        } else if (overflowOnRight) {
            offsets[2] = 2;
            xPosition = (anchorCellView.getWidth() / 2) - getToolTipWidth() + (int) context.getResources().getDimension(R.dimen.calendar_tooltip_balloon_left);
        }

        if (anchorCellIsLowerHalfOfScreen()) {
            yPosition = calendarInfoView.getMeasuredHeight();
            int yPositionOffset = (anchorCellView.getHeight()) + yPosition +
                    (int) context.getResources().getDimension(R.dimen.calendar_tooltip_top_balloon_content_padding_bottom) +
                    (int) context.getResources().getDimension(R.dimen.calendar_tooltip_top_balloon_content_padding_top);
            // A negative y lifts the drop-down above the cell: with a 100-pixel cell, 150-pixel
            // content and paddings of 10 and 10 the offset is -(100 + 150 + 10 + 10) = -270.
            yPosition = yPositionOffset * -1;
        }

        offsets[0] = xPosition;
        offsets[1] = yPosition;
        return offsets;
    }

    private int getToolTipWidth() {
        // Relies on calendarInfoView having been measured, which getViewOffsets does just before
        // calling this.
        return (int) (2.0F * context.getResources().getDimension(R.dimen.calendar_tooltip_balloon_content_padding)) + calendarInfoView.getMeasuredWidth();
    }

    private int getAnchorXLocationInWindow() {
        int[] windowPos = new int[2];
        anchorCellView.getLocationInWindow(windowPos);
        return windowPos[0];
    }

    private void setTimeVisibility(int visibility) {
        // Resets the to-view alignment that showEndTime may have set to START.
        setTimeToTextViewGravity(Gravity.END);
        timeRangeLinearLayout.setVisibility(visibility);
        fromTextView.setVisibility(visibility);
        tillTextView.setVisibility(visibility);
        toTextView.setVisibility(visibility);
    }

    private void setTimeToTextViewGravity(int gravity) {
        toTextView.setGravity(gravity);
    }

    private void showTimePicker(Context context, Date time, int defaultHours, TimePickerDialog.OnTimeSetListener timeSetListener) {
        // Without a time the dialog opens at the given default hour with minute 0.
        int startHourOfDay = 0;
        int startMinute = 0;
        if (time != null) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(time);
            startHourOfDay = startCalendar.get(Calendar.HOUR_OF_DAY);
            startMinute = startCalendar.get(Calendar.MINUTE);
        } else {
            startHourOfDay = defaultHours;
        }
        // The dialog uses the device's 12 or 24 hour setting, and the chosen time goes to the
        // given listener.
        new TimePickerDialog(context, timeSetListener, startHourOfDay, startMinute, DateFormat.is24HourFormat(context)).show();
    }

    private List<Integer> getResourceIds(int resId) {
        TypedArray customIconsResourceIds = context.getResources().obtainTypedArray(resId);
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < customIconsResourceIds.length(); i++) {
            // Entries that are not resource references become -1 in the list.
            int resourceId = customIconsResourceIds.getResourceId(i, -1);
            icons.add(resourceId);
        }
        // The TypedArray is recycled once the ids are copied, so only the returned list may be
        // used afterwards.
        customIconsResourceIds.recycle();
        return icons;
    }

    public enum EventType {
        /**
         * In this class only HALF_FULL_DAY and HOUR change behavior; All_DAY takes the same path
         * as ALL_EVENT_TYPES.
         */
        ALL_EVENT_TYPES, HALF_FULL_DAY, HOUR, All_DAY;
    }

    interface OnRangeSelectionChanged {
        void onRangeSelectionChanged(RangeSelection rangeSelection);
    }
}
