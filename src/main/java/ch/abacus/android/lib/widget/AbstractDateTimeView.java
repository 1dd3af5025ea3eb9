/*
 * Base for a layout that edits a date and time. Subclasses supply setting an initial or current
 * date, reading the current one (which may be null), and notifying a listener when a pick dialog
 * finishes.
 */
package ch.abacus.android.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Date;

public abstract class AbstractDateTimeView extends LinearLayout {
    public AbstractDateTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setInitialDate(Date date);

    @Nullable
    public abstract Date getDate();

    public abstract void setDate(Date date);

    public abstract void setOnDateTimeChangedListener(OnDateTimeChangedListener onDateTimeChangedListener);

    public interface OnDateTimeChangedListener {
        void onPickDialogFinished();
    }
}
