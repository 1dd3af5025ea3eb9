/*
 * Checks that a range calendar picker, given back its own range with only the end moved, reports
 * the range's start and new end as its selected dates.
 */
package ch.abacus.android.calendar;

import android.app.Activity;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The range calendar of the timeline's period filter: the grid shows the range that is set.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeCalendarPickerViewTest {

    @Test
    public void aRangeThatKeepsItsStartShowsTheNewEnd() {
        final RangeCalendarPickerView picker = new RangeCalendarPickerView(Robolectric.buildActivity(Activity.class).setup().get());
        final RangeSelection range = picker.getRangeSelection();
        // The start stays as the picker reported it, and the end becomes three days after it.
        range.setEndDate(DateUtils.addDays(range.getStartDate(), 3));

        picker.setRangeSelection(range);

        // Expects exactly two dates, start first, then end.
        assertEquals(Arrays.asList(range.getStartDate(), range.getEndDate()), picker.getSelectedDates());
    }
}
