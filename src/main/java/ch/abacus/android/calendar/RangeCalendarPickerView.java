/*
 * Extends the times-square calendar grid into a range picker whose current RangeSelection is the
 * state that the grid, a day tooltip and an outside listener read or change. Ranges picked in the
 * grid arrive through onDateRangeChanged, which clears times and half-day flags; tooltip edits
 * arrive through onRangeSelectionChanged; both hand a new RangeSelection to the registered
 * listener. Taps on the selected start or end cell are intercepted to open the tooltip instead of
 * changing the range. The inner decorator draws those cells as full or half shapes from the
 * half-day flags or the start and end times, and the selection is kept across state saving through
 * a Bundle.
 */
package ch.abacus.android.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import ch.abacus.android.lib.util.CalendarUtils;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RangeCalendarPickerView extends CalendarPickerView implements CalendarPickerView.OnDateRangeListener, CalendarPickerView.CellClickInterceptor, CalendarDayToolTip.OnRangeSelectionChanged, PopupWindow.OnDismissListener {

    /**
     * Keys of the Bundle built by onSaveInstanceState and read by onRestoreInstanceState.
     */
    private static final String KEY_RANGE_SELECTION = "rangeSelection";
    private static final String KEY_SUPER_STATE = "superState";

    /**
     * Popup for editing the times or half days of a selected end; it is created after init() in
     * the constructor.
     */
    private final CalendarDayToolTip calendarDayToolTip;
    private OnRangeSelectionChangeListener rangeSelectionChangedListener = null;

    /**
     * Never null, since setRangeSelection replaces null with an empty selection; the decorator and
     * the click handling read it on each redraw and tap.
     */
    @NonNull
    private RangeSelection rangeSelection = new RangeSelection();
    /**
     * Together with shownToolTipDate this records the open tooltip; showToolTip sets both and only
     * the delayed task in onDismiss resets them.
     */
    private Selection selectionIsShowing = Selection.NONE;
    private Date shownToolTipDate = null;

    private Date minDate;
    private Date maxDate;

    public RangeCalendarPickerView(Context context) {
        this(context, null);
    }

    public RangeCalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view acts as its own range listener and its own cell click interceptor.
        setOnDateRangeListener(this);
        setCellClickInterceptor(this);

        setDecorators(Collections.<CalendarCellDecorator>singletonList(new AbclikCellViewDecorator()));

        //set mindate to beginning of current year minus one
        Calendar minDateCal = Calendar.getInstance();
        // Only date fields change, so each bound keeps the current time of day. For a current year
        // Y the grid starts on 1 January of Y-1, and the block below ends it on 1 January of Y+2.
        minDateCal.set(Calendar.DATE, 1);
        minDateCal.set(Calendar.MONTH, 0);
        minDateCal.set(Calendar.YEAR, minDateCal.get(Calendar.YEAR) - 1);
        minDate = minDateCal.getTime();

        //set maxDate to beginning of current year plus two
        Calendar maxDateCal = Calendar.getInstance();
        maxDateCal.set(Calendar.DATE, 1);
        maxDateCal.set(Calendar.MONTH, 0);
        maxDateCal.set(Calendar.YEAR, maxDateCal.get(Calendar.YEAR) + 2);
        maxDate = maxDateCal.getTime();

        //select the current date by default
        Calendar cal = Calendar.getInstance();
        // Today, after CalendarUtils.setMidnight, becomes both ends of a one-day range with no
        // half days.
        CalendarUtils.setMidnight(cal);
        Date todayDate = cal.getTime();
        rangeSelection.setStartDate(todayDate);
        rangeSelection.setEndDate(todayDate);
        rangeSelection.setStartDateHalfDay(false);
        rangeSelection.setEndDateHalfDay(false);

        init();

        calendarDayToolTip = new CalendarDayToolTip(context, this);
        calendarDayToolTip.setOnRangeSelectionListener(this);
        calendarDayToolTip.setOnDismissListener(this);
    }

    /**
     * Rebuilds the grid with the new bounds while keeping the current selection.
     */
    public void initMinMaxDate(@NonNull Date minDate, @NonNull Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;

        init();
    }

    /**
     * Stores the given object itself, not a new one, and rebuilds the grid around it.
     */
    public void initRangeSelection(@NonNull RangeSelection rangeSelection) {
        this.rangeSelection = rangeSelection;

        init();
    }

    /**
     * Rebuilds the grid in RANGE mode from minDate, maxDate and the selection's ends; a missing
     * end is skipped, so an empty selection starts with nothing selected.
     */
    private void init() {
        List<Date> selectedDates = new ArrayList<>();
        if (rangeSelection.getStartDate() != null) selectedDates.add(rangeSelection.getStartDate());
        if (rangeSelection.getEndDate() != null) selectedDates.add(rangeSelection.getEndDate());

        init(minDate, maxDate).inMode(SelectionMode.RANGE).withSelectedDates(selectedDates);
    }

    public void setEventType(CalendarDayToolTip.EventType eventType) {
        calendarDayToolTip.setEventType(eventType);
    }

    public CalendarDayToolTip.EventType getEventType() {
        return calendarDayToolTip.getEventType();
    }

    public RangeSelection getRangeSelection() {
        // Returns a new RangeSelection, so callers never hold the view's own object.
        return new RangeSelection(rangeSelection);
    }

    /**
     * A null argument becomes an empty selection and anything else is wrapped in a new
     * RangeSelection. The listener is not notified here, and nothing is cleared or redrawn when
     * the new selection equals the old one.
     */
    public void setRangeSelection(RangeSelection newRangeSelection) {
        if (newRangeSelection != null) {
            newRangeSelection = new RangeSelection(newRangeSelection);
        } else {
            newRangeSelection = new RangeSelection();
        }
        boolean changed = !newRangeSelection.equals(rangeSelection);

        rangeSelection = newRangeSelection;
        if (changed) {
            // The grid is cleared before the dates below are selected, so nothing stale stays
            // highlighted and a range that keeps one end is not started anew from the other.
            clearSelection();

            // Read after the clear and before any selectDate call, so the contains checks below
            // test against the cleared grid.
            List<Date> selectedDates = getSelectedDates();

            // After the clear nothing is highlighted, so both ends are selected here; a one-day
            // range selects its day twice, as init() does.
            if (rangeSelection.getStartDate() != null) {
                if (!selectedDates.contains(rangeSelection.getStartDate())) {
                    selectDate(rangeSelection.getStartDate(), false);
                }
            }

            if (rangeSelection.getEndDate() != null) {
                if (!selectedDates.contains(rangeSelection.getEndDate())) {
                    selectDate(rangeSelection.getEndDate(), false);
                }
            }

            // Redraws so the decorator picks up the new ends and half-day flags.
            refresh();
        }
    }

    public void setRangeSelectionChangedListener(OnRangeSelectionChangeListener rangeSelectionChangedListener) {
        this.rangeSelectionChangedListener = rangeSelectionChangedListener;
    }

    /**
     * Returning true tells the grid the tap is handled, so it leaves the range alone. A tap on a
     * selected end is always consumed and opens the tooltip unless the event type is All_DAY; a
     * tap on any other cell is consumed only while isShowingTooltip is true.
     */
    @Override
    public boolean onCellClicked(Date date, View view) {
        if (view != null && date != null) {
            Selection selection = getSelectionType(date);

            switch (selection) {
                case SINGLE:
                case START:
                case END:
                    if (calendarDayToolTip.getEventType() != CalendarDayToolTip.EventType.All_DAY) {
                        // The tooltip gets a new RangeSelection to edit, not the view's own
                        // object.
                        calendarDayToolTip.setStart(selection, new RangeSelection(rangeSelection));
                        showToolTip(selection, date, view);
                    }
                    return true;
            }
        }

        return isShowingTooltip();
    }

    @Override
    public void onDateRangeChanged(Date startDate, Date endDate) {
        rangeSelection.setStartDate(startDate);
        rangeSelection.setEndDate(endDate);
        rangeSelection.setStartTime(null);
        rangeSelection.setEndTime(null);
        rangeSelection.setEndDateHalfDay(false);
        rangeSelection.setStartDateHalfDay(false);

        if (rangeSelectionChangedListener != null) {
            rangeSelectionChangedListener.onRangeSelectionChanged(new RangeSelection(rangeSelection));
        }
    }

    @Override
    public void onRangeSelectionChanged(RangeSelection rangeSelection) {
        // Keeps the tooltip's object itself and redraws so the decorator shows the new half-day
        // shapes.
        this.rangeSelection = rangeSelection;
        refresh();

        if (rangeSelectionChangedListener != null) {
            rangeSelectionChangedListener.onRangeSelectionChanged(new RangeSelection(rangeSelection));
        }
    }

    @Override
    public void onDismiss() {
        // The reset waits 200 ms and is skipped if the tooltip has been shown again meanwhile.
        // Until it runs, isShowingTooltip stays true and onCellClicked keeps consuming taps on
        // other cells; after it, the same date can open the tooltip again.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!calendarDayToolTip.isShowing()) {
                    shownToolTipDate = null;
                    selectionIsShowing = Selection.NONE;
                }
            }
        }, 200);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        // The selection goes into the Bundle as a Serializable next to the superclass state.
        bundle.putSerializable(KEY_RANGE_SELECTION, rangeSelection);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // setRangeSelection wraps the restored value and handles null; the listener is told
            // explicitly afterwards because setRangeSelection never notifies it.
            setRangeSelection((RangeSelection) bundle.getSerializable(KEY_RANGE_SELECTION));
            //Restore the persisted selection and notify the listener
            if (rangeSelectionChangedListener != null) {
                rangeSelectionChangedListener.onRangeSelectionChanged(new RangeSelection(rangeSelection));
            }
            refresh();
            // The superclass gets back the state it saved; a state that is not a Bundle is passed
            // to it unchanged.
            state = bundle.getParcelable(KEY_SUPER_STATE);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * SINGLE means one date is both start and end; NONE also marks that no tooltip is recorded as
     * open.
     */
    public enum Selection {
        NONE, SINGLE, START, END
    }

    /**
     * Dates are compared to the millisecond, so a cell counts as an end only if its Date equals
     * that end exactly; equal start and end give SINGLE.
     */
    private Selection getSelectionType(Date date) {
        boolean isStart = isEqualToStartDate(date);
        boolean isEnd = isEqualToEndDate(date);

        if (isStart && isEnd) {
            return Selection.SINGLE;
        } else if (isStart) {
            return Selection.START;
        } else if (isEnd) {
            return Selection.END;
        } else {
            return Selection.NONE;
        }
    }

    private boolean isEqualToStartDate(Date date) {
        return rangeSelection.getStartDate() != null && date.compareTo(rangeSelection.getStartDate()) == 0;
    }

    private boolean isEqualToEndDate(Date date) {
        return rangeSelection.getEndDate() != null && date.compareTo(rangeSelection.getEndDate()) == 0;
    }

    private void showToolTip(Selection selection, Date selectedDate, View calendarView) {
        // A tap on the date whose tooltip is already recorded does nothing, because
        // shownToolTipDate is cleared only in onDismiss.
        if (shownToolTipDate == null || shownToolTipDate.compareTo(selectedDate) != 0) {
            selectionIsShowing = selection;
            shownToolTipDate = selectedDate;
            calendarDayToolTip.showSelectedDateInformationPopup(selectedDate, calendarView);
        }
    }

    private boolean isShowingTooltip() {
        return shownToolTipDate != null && selectionIsShowing != Selection.NONE;
    }

    public interface OnRangeSelectionChangeListener {
        void onRangeSelectionChanged(RangeSelection rangeSelection);
    }

    /**
     * Run by the grid for each cell; only the start, end or single-day cell is changed, all others
     * keep their background as is.
     */
    class AbclikCellViewDecorator implements CalendarCellDecorator {

        @Override
        public void decorate(CalendarCellView cellView, Date date) {
            Selection selection = getSelectionType(date);

            switch (selection) {
                case SINGLE:
                    decorateSingleSelection(cellView, rangeSelection);
                    break;
                case START:
                    decorateAllDayHalfDay(cellView, isStartSelectionAHalfDay());
                    break;
                case END:
                    decorateAllDayHalfDay(cellView, isEndSelectionAHalfDay());
                    break;
            }
        }

        /**
         * An explicit half-day flag wins; otherwise a start time from 12:00 on counts as half day,
         * e.g. 13:30 gives hour 13 >= 12, true, while 09:00 gives false. With no flag and no time
         * the start is a full day.
         */
        private boolean isStartSelectionAHalfDay() {
            boolean halfDayStart = rangeSelection.isStartDateHalfDay();
            if (!rangeSelection.isStartDateHalfDay()) {
                //Without the flag, test if the start event is in the afternoon.
                Date startTime = rangeSelection.getStartTime();
                if (startTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startTime);
                    halfDayStart = calendar.get(Calendar.HOUR_OF_DAY) >= 12;
                }
            }
            return halfDayStart;
        }

        /**
         * Mirrors the start rule with <= 12, so the whole noon hour counts: 12:45 gives hour 12,
         * true, while 13:00 gives false.
         */
        private boolean isEndSelectionAHalfDay() {
            boolean halfDayEnd = rangeSelection.isEndDateHalfDay();
            if (!rangeSelection.isEndDateHalfDay()) {
                //Without the flag, test if the end event is in the morning.
                Date endTime = rangeSelection.getEndTime();
                if (endTime != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endTime);
                    halfDayEnd = calendar.get(Calendar.HOUR_OF_DAY) <= 12;
                }
            }
            return halfDayEnd;
        }

        /**
         * The cast assumes a StateListDrawable background. The layer is leveled only when the
         * current state's drawable is a LayerDrawable holding it: 5000, half of the 10000 maximum
         * Drawable level, for a half day and 10000 for a full day.
         */
        private void decorateAllDayHalfDay(CalendarCellView cellView, boolean isHalfDay) {
            StateListDrawable drawable = (StateListDrawable) cellView.getBackground();

            if (drawable.getCurrent() instanceof LayerDrawable) {
                LayerDrawable currentSelectedDrawable = (LayerDrawable) drawable.getCurrent();
                Drawable selectedDrawableForRangeSelection = currentSelectedDrawable.findDrawableByLayerId(R.id.calendar_clip_background_circle_selected);

                if (selectedDrawableForRangeSelection != null) {
                    if (isHalfDay) {
                        selectedDrawableForRangeSelection.setLevel(5000);
                    } else {
                        selectedDrawableForRangeSelection.setLevel(10000);
                    }
                }
            }
        }

        /**
         * Levels the start and end layers of one cell: a half-day start gives start 5000 and end
         * 0, otherwise a half-day end gives end 5000 and start 0, otherwise the start layer is
         * full at 10000. With both flags set the start branch wins.
         */
        private void decorateSingleSelection(CalendarCellView cellView, RangeSelection rangeSelection) {
            StateListDrawable drawable = (StateListDrawable) cellView.getBackground();
            if (drawable.getCurrent() instanceof LayerDrawable) {
                LayerDrawable currentSelectedDrawable = (LayerDrawable) drawable.getCurrent();
                Drawable selectedDrawableForStart = currentSelectedDrawable.findDrawableByLayerId(R.id.calendar_clip_background_circle_selected_start);
                Drawable selectedDrawableForEnd = currentSelectedDrawable.findDrawableByLayerId(R.id.calendar_clip_background_circle_selected_end);

                if (selectedDrawableForStart != null && selectedDrawableForEnd != null) {
                    if (rangeSelection.isStartDateHalfDay()) {
                        selectedDrawableForStart.setLevel(5000);
                        selectedDrawableForEnd.setLevel(0);
                    } else if (rangeSelection.isEndDateHalfDay()) {
                        selectedDrawableForStart.setLevel(0);
                        selectedDrawableForEnd.setLevel(5000);
                    } else {
                        selectedDrawableForStart.setLevel(10000);
                        selectedDrawableForEnd.setLevel(0);
                    }
                }
            }
        }
    }
}
