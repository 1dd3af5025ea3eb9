// Stand-in for times-square's CalendarCellView (com.squareup:android-times-square, in the
// modified form the app builds on), part of a small working replacement: one day cell. Its
// drawable state tells the background what it shows: enabled (a selectable day of the month),
// selected, and android:state_first / state_middle / state_last for the start, inside and end of
// a range.
package com.squareup.timessquare;

import android.content.Context;
import android.widget.TextView;

public class CalendarCellView extends TextView {

    enum RangeState { NONE, FIRST, MIDDLE, LAST }

    private static final int[][] RANGE_STATES = {{}, {android.R.attr.state_first},
            {android.R.attr.state_middle}, {android.R.attr.state_last}};

    private RangeState rangeState = RangeState.NONE;

    CalendarCellView(Context context) {
        super(context);
    }

    void setRangeState(RangeState rangeState) {
        if (this.rangeState != rangeState) {
            this.rangeState = rangeState;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        // The field is still null while TextView's constructor asks for the state.
        return rangeState == null ? state : mergeDrawableStates(state, RANGE_STATES[rangeState.ordinal()]);
    }
}
