/*
 * Spinner adapter whose items are string resource ids: each row shows the text of its id and, only
 * for the three time options, a clock icon. Rows without an icon keep their space with an
 * invisible icon view.
 */
package ch.abacus.android.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import ch.abacus.android.lib.viewmodel.listview.BeanListAdapter;
import ch.abacus.android.lib.widget.IconView;

import com.squareup.timessquare.R;

public class DayTimeSpinnerAdapter extends BeanListAdapter<Integer> {
    public DayTimeSpinnerAdapter(@NonNull Context context) {
        super(context, Integer.class, R.layout.calendar_tooltip_day_time_spinner, R.layout.calendar_tooltip_day_time_spinner_item);
    }

    @Override
    protected void mapView(@NonNull View view, @NonNull Integer item, int position) {
        TextView nameTxt = (TextView) view.findViewById(R.id.name_text);

        IconView iconView = (IconView) view.findViewById(R.id.type_icon);
        // The icon view may be missing from one of the two row layouts, so it is only set when
        // found.
        if (iconView != null) {
            int iconResource = getAbsenceDayTimeTypeIcon(item);
            if (iconResource == 0) {
                // INVISIBLE rather than GONE keeps the text aligned with rows that show an icon.
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setIconResource(iconResource);
                iconView.setVisibility(View.VISIBLE);
            }
        }
        nameTxt.setText(context.getString(item));
    }

    /**
     * Null, the day and half-day options and any unknown id return 0, which mapView treats as no
     * icon.
     */
    private int getAbsenceDayTimeTypeIcon(@Nullable Integer absenceTypeDayTime) {
        if (absenceTypeDayTime == null) {
            return 0;
        } else if (R.string.calendar_option_all_day == absenceTypeDayTime) {
            return 0;
        } else if (R.string.calendar_option_only_morning == absenceTypeDayTime) {
            return 0;
        } else if (R.string.calendar_option_only_afternoon == absenceTypeDayTime) {
            return 0;
        } else if (R.string.calendar_option_time == absenceTypeDayTime) {
            return R.drawable.ic_detail_time;
        } else if (R.string.calendar_option_time_to == absenceTypeDayTime) {
            return R.drawable.ic_detail_time;
        } else if (R.string.calendar_option_time_from == absenceTypeDayTime) {
            return R.drawable.ic_detail_time;
        }
        return 0;
    }
}
