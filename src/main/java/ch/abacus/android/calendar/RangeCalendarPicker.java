/*
 * Shows a full-screen dialog holding a range calendar and reports the chosen range to the host
 * activity. The Builder gathers the options, and create() passes the event type, color, clear flag
 * and date bounds through newInstance into the fragment's arguments bundle; any initial selection
 * goes through a plain field instead. onCreateView reads these options back through the private
 * getters, configures the calendar and wires the clear, cancel and OK buttons. onAttach requires
 * the host activity to implement OnRangeCalendarListener, which then receives either the accepted
 * selection or the cancel.
 */
package ch.abacus.android.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.squareup.timessquare.R;

import java.util.Date;

public class RangeCalendarPicker extends DialogFragment {

    /**
     * Assigned in onAttach from the host activity; the button handlers still check it for null
     * before calling it.
     */
    private OnRangeCalendarListener onRangeCalendarListener;
    /**
     * Initial selection from Builder.create(); unlike the other options it is kept in this field,
     * not in the arguments bundle.
     */
    @Nullable
    private RangeSelection rangeSelection;
    private RangeCalendarView rangeCalendarView;

    /**
     * Keys of the arguments bundle, written by newInstance and read back by the private getters.
     */
    private static final String MIN_DATE_KEY = "minDate";
    private static final String MAX_DATE_KEY = "maxDate";
    private static final String CLEARABLE_KEY = "clearable";

    private static final String EVENT_TYPE_KEY = "eventType";
    private static final String COLOR_KEY = "color";

    /**
     * Stores the event type as its ordinal and a missing date bound as 0, which getMinDate and
     * getMaxDate turn back into null. eventType must not be null, because ordinal() is called on
     * it.
     */
    private static RangeCalendarPicker newInstance(CalendarDayToolTip.EventType eventType,
                                                   @ColorInt int color,
                                                   boolean clearable,
                                                   @Nullable Date minDate,
                                                   @Nullable Date maxDate) {
        RangeCalendarPicker fragment = new RangeCalendarPicker();

        Bundle arguments = new Bundle();
        arguments.putInt(EVENT_TYPE_KEY, eventType.ordinal());
        arguments.putInt(COLOR_KEY, color);
        arguments.putBoolean(CLEARABLE_KEY, clearable);
        arguments.putLong(MIN_DATE_KEY, minDate == null ? 0 : minDate.getTime());
        arguments.putLong(MAX_DATE_KEY, maxDate == null ? 0 : maxDate.getTime());

        fragment.setArguments(arguments);
        return fragment;
    }

    public RangeCalendarPicker() {
        // Sets the style in the constructor so it is in place before the dialog is built; the
        // dialog has no title bar.
        setStyle(STYLE_NO_TITLE, R.style.dialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.range_calendar_picker, container, false);

        rangeCalendarView = view.findViewById(R.id.range_calendar_view);
        Button clearButton = view.findViewById(R.id.clearButton);
        Button cancelButton = view.findViewById(R.id.cancelButton);
        Button okButton = view.findViewById(R.id.okButton);

        // GONE rather than INVISIBLE, so a hidden clear button takes no space in the button row.
        clearButton.setVisibility(isClearable() ? View.VISIBLE : View.GONE);
        rangeCalendarView.setEventType(getEventType());

        // A color of 0, the int default when Builder.setColor was never called, leaves the header
        // and buttons in their theme colors.
        int color = getColor();
        if (color != 0) {
            rangeCalendarView.setHeaderBackgroundColor(color);

            clearButton.setTextColor(color);
            cancelButton.setTextColor(color);
            okButton.setTextColor(color);
        }

        // A selection is passed on only if one was given to the Builder; otherwise the view keeps
        // its own default.
        if (rangeSelection != null) {
            rangeCalendarView.initRangeSelection(rangeSelection);
        }

        // Bounds are applied only as a pair: if just one of them is present, neither reaches the
        // view.
        if (getMinDate() != null && getMaxDate() != null) {
            rangeCalendarView.initMinMaxDates(getMinDate(), getMaxDate());
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rangeCalendarView.clearSelection();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses first and then notifies, while OK below reads the selection and
                // notifies before dismissing.
                dismiss();
                if (onRangeCalendarListener != null) {
                    onRangeCalendarListener.onRangeSelectionCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRangeCalendarListener != null) {
                    // The selection is read from the view at click time, so it includes every
                    // change made in the dialog.
                    onRangeCalendarListener.onRangeSelectionAccept(rangeCalendarView.getRangeSelection());
                }
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen width and height; this is done in
            // onStart, when the dialog is available.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host activity that does not implement the interface fails here with a
        // ClassCastException naming it, before any view is created.
        try {
            onRangeCalendarListener = (OnRangeCalendarListener) requireActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity().toString() + " must implement OnRangeCalendarListener");
        }
    }

    private void setRangeSelection(@Nullable RangeSelection rangeSelection) {
        this.rangeSelection = rangeSelection;
    }

    private CalendarDayToolTip.EventType getEventType() {
        Bundle arguments = requireArguments();
        // Indexes values() with the ordinal stored by newInstance, turning it back into the enum
        // constant.
        return CalendarDayToolTip.EventType.values()[arguments.getInt(EVENT_TYPE_KEY)];
    }

    private int getColor() {
        return requireArguments().getInt(COLOR_KEY);
    }

    private boolean isClearable() {
        return requireArguments().getBoolean(CLEARABLE_KEY);
    }

    /**
     * Any stored value of 0 or less yields null, so the 0 written for a missing bound, and any
     * bound at or before the epoch, count as absent.
     */
    @Nullable
    private Date getMinDate() {
        long minDateTimestamp = requireArguments().getLong(MIN_DATE_KEY);
        return minDateTimestamp > 0 ? new Date(minDateTimestamp) : null;
    }

    @Nullable
    private Date getMaxDate() {
        long maxDateTimestamp = requireArguments().getLong(MAX_DATE_KEY);
        return maxDateTimestamp > 0 ? new Date(maxDateTimestamp) : null;
    }

    /**
     * Every option getter goes through here, so a fragment given no arguments throws
     * IllegalStateException as soon as an option is read.
     */
    @NonNull
    private Bundle requireArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalStateException("Missing arguments.");
        }
        return bundle;
    }

    public interface OnRangeCalendarListener {
        void onRangeSelectionAccept(RangeSelection rangeSelection);

        void onRangeSelectionCancel();
    }

    /**
     * Collects the dialog options; each setter returns the builder for chaining. clearable
     * defaults to false and color to 0, but eventType has no default and must be set before
     * create().
     */
    public static class Builder {
        private CalendarDayToolTip.EventType eventType;
        @ColorInt
        private int color;
        private boolean clearable = false;
        @Nullable
        private Date minDate;
        @Nullable
        private Date maxDate;
        @Nullable
        private RangeSelection rangeSelection;

        public Builder setEventType(CalendarDayToolTip.EventType eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setMinDate(@Nullable Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setMaxDate(@Nullable Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder setRangeSelection(@NonNull RangeSelection rangeSelection) {
            this.rangeSelection = rangeSelection;
            return this;
        }

        public Builder setSelectionClearable(boolean clearable) {
            this.clearable = clearable;
            return this;
        }

        public RangeCalendarPicker create() {
            RangeCalendarPicker rangeCalendarPicker = RangeCalendarPicker.newInstance(eventType, color, clearable, minDate, maxDate);
            // Called after newInstance because the selection is not part of the arguments bundle.
            rangeCalendarPicker.setRangeSelection(rangeSelection);
            return rangeCalendarPicker;
        }
    }
}
