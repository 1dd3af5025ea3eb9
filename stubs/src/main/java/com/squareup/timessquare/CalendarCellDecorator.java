// Stand-in for times-square's CalendarCellDecorator (com.squareup:android-times-square, in the
// modified form the app builds on): changes a day cell after the picker has set its state.
package com.squareup.timessquare;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
