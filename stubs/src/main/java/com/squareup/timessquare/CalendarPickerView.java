// Stand-in for times-square's CalendarPickerView (com.squareup:android-times-square), in the
// modified form the app builds on (OnDateRangeListener, CellClickInterceptor with the cell view,
// clearSelection, refresh); no registry serves that variant. A small working replacement: a
// scrolling list of month grids, built in code, whose day cells select a date or a date range.
package com.squareup.timessquare;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends ListView {

    public enum SelectionMode { SINGLE, RANGE }

    public interface OnDateRangeListener {
        /** After a click: the selected range, start equal to end while only one day is picked. */
        void onDateRangeChanged(Date startDate, Date endDate);
    }

    public interface CellClickInterceptor {
        /** Returns true when it handled the click, so the picker leaves its selection alone. */
        boolean onCellClicked(Date date, View view);
    }

    private static final int SELECTED = 0xFF1E88E5;

    private final List<Calendar> months = new ArrayList<>();
    private final List<Date> selectedDates = new ArrayList<>();
    private final MonthAdapter adapter = new MonthAdapter();
    private final int dayBackground;
    private Date minDate;
    private Date maxDate;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private List<CalendarCellDecorator> decorators = Collections.emptyList();
    private OnDateRangeListener dateRangeListener;
    private CellClickInterceptor cellClickInterceptor;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarPickerView);
        dayBackground = a.getResourceId(R.styleable.CalendarPickerView_tsquare_dayBackground, 0);
        a.recycle();
        setDivider(null);
        setAdapter(adapter);
    }

    /** Shows the months from minDate's up to the one before maxDate; days outside can't be picked. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // A null minDate or maxDate fails here with a NullPointerException, and a minDate after
        // maxDate just yields no months, whereas times-square's init throws
        // IllegalArgumentException in both cases.
        this.minDate = midnight(minDate).getTime();
        this.maxDate = maxDate;
        selectionMode = SelectionMode.SINGLE;
        selectedDates.clear();
        months.clear();
        Calendar month = midnight(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (month.getTime().before(maxDate)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        refresh();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            refresh();
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // No count check is made, and each date goes through select. In SINGLE mode only the
            // last date stays, and in RANGE mode a third ascending date starts a new range.
            // Times-square instead throws IllegalArgumentException for more than one date in
            // SINGLE mode or more than two in RANGE mode.
            for (Date date : dates) {
                selectDate(date, false);
            }
            return this;
        }
    }

    public boolean selectDate(Date date, final boolean smoothScroll) {
        // A date outside minDate to maxDate is still selected and true is returned, whereas
        // times-square's selectDate throws IllegalArgumentException for such a date.
        Date day = midnight(date).getTime();
        select(day);
        final int index = monthIndex(day);
        if (index >= 0) {
            // After the pending layout, which would undo a plain setSelection.
            post(new Runnable() {
                @Override
                public void run() {
                    if (smoothScroll) {
                        smoothScrollToPosition(index);
                    } else {
                        setSelection(index);
                    }
                }
            });
        }
        return true;
    }

    /** The picked dates in order; a one-day range holds that day twice. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>(selectedDates);
        Collections.sort(dates);
        return dates;
    }

    public void clearSelection() {
        selectedDates.clear();
        refresh();
    }

    /** Redraws the cells from the selection, then lets the decorators change them. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        this.decorators = decorators;
        refresh();
    }

    public void setOnDateRangeListener(OnDateRangeListener listener) {
        this.dateRangeListener = listener;
    }

    public void setCellClickInterceptor(CellClickInterceptor interceptor) {
        this.cellClickInterceptor = interceptor;
    }

    private void onDayClicked(Date date, CalendarCellView cell) {
        if (cellClickInterceptor != null && cellClickInterceptor.onCellClicked(date, cell)) {
            return;
        }
        select(date);
        List<Date> dates = getSelectedDates();
        if (dateRangeListener != null) {
            dateRangeListener.onDateRangeChanged(dates.get(0), dates.get(dates.size() - 1));
        }
    }

    /** In a range, a day before the start or after a full range starts a new one. */
    private void select(Date day) {
        if (selectionMode == SelectionMode.SINGLE || selectedDates.size() > 1
                || selectedDates.size() == 1 && day.before(selectedDates.get(0))) {
            selectedDates.clear();
        }
        selectedDates.add(day);
        refresh();
    }

    private int monthIndex(Date day) {
        Calendar calendar = midnight(day);
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                    && month.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                return i;
            }
        }
        return -1;
    }

    private static Calendar midnight(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            view.bind(months.get(position));
            return view;
        }
    }

    /** A month title, the weekday names and six weeks of seven day cells. */
    private class MonthView extends LinearLayout {
        private final TextView title;
        private final CalendarCellView[] cells = new CalendarCellView[42];

        MonthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int cellHeight = (int) (44 * getResources().getDisplayMetrics().density);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, cellHeight / 4, 0, cellHeight / 4);
            addView(title);
            LinearLayout names = row(context);
            String[] weekdays = new DateFormatSymbols().getShortWeekdays();
            int first = Calendar.getInstance().getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                TextView name = new TextView(context);
                name.setGravity(Gravity.CENTER);
                name.setText(weekdays[(first - 1 + i) % 7 + 1]);
                names.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            ColorStateList textColors = new ColorStateList(new int[][]{
                    {android.R.attr.state_selected, -android.R.attr.state_middle},
                    {android.R.attr.state_enabled}, {}},
                    new int[]{Color.WHITE, 0xDE000000, 0x42000000});
            for (int week = 0; week < 6; week++) {
                LinearLayout row = row(context);
                for (int day = 0; day < 7; day++) {
                    final CalendarCellView cell = new CalendarCellView(context);
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextColor(textColors);
                    cell.setBackground(dayBackground != 0 ? getResources().getDrawable(dayBackground, null) : defaultBackground());
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClicked((Date) cell.getTag(), cell);
                        }
                    });
                    row.addView(cell, new LayoutParams(0, cellHeight, 1));
                    cells[week * 7 + day] = cell;
                }
            }
        }

        private LinearLayout row(Context context) {
            LinearLayout row = new LinearLayout(context);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return row;
        }

        void bind(Calendar month) {
            title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
            List<Date> selection = getSelectedDates();
            Date start = selection.isEmpty() ? null : selection.get(0);
            Date end = selection.isEmpty() ? null : selection.get(selection.size() - 1);
            boolean range = start != null && !start.equals(end);
            Date today = midnight(new Date()).getTime();
            Calendar day = (Calendar) month.clone();
            day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
            for (CalendarCellView cell : cells) {
                Date date = day.getTime();
                boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                cell.setTag(date);
                cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                cell.setClickable(inMonth);
                cell.setEnabled(inMonth && !date.before(minDate) && date.before(maxDate));
                cell.setTypeface(date.equals(today) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                boolean selected = inMonth && start != null && !date.before(start) && !date.after(end);
                cell.setSelected(selected);
                cell.setRangeState(!selected || !range ? CalendarCellView.RangeState.NONE
                        : date.equals(start) ? CalendarCellView.RangeState.FIRST
                        : date.equals(end) ? CalendarCellView.RangeState.LAST : CalendarCellView.RangeState.MIDDLE);
                if (inMonth) {
                    for (CalendarCellDecorator decorator : decorators) {
                        decorator.decorate(cell, date);
                    }
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /** Used when the layout names no tsquare_dayBackground: a dot for a picked day, a band inside a range. */
    private static StateListDrawable defaultBackground() {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(SELECTED);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_middle}, new ColorDrawable(0x331E88E5));
        background.addState(new int[]{android.R.attr.state_selected}, dot);
        background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return background;
    }
}
