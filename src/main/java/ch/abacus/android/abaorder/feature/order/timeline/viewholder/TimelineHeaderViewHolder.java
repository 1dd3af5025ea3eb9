/*
 * Shows a date header row of the timeline. The given date is formatted in the long style of the
 * device's default locale, which spells out the month name in that locale's language.
 */
package ch.abacus.android.abaorder.feature.order.timeline.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.abacus.android.abaorder.R;

import java.text.DateFormat;
import java.util.Date;

public class TimelineHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.list_row_timeline_header_date)
    TextView dateTextView;

    public TimelineHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(@NonNull Date date) {
            final String formattedDate = DateFormat.getDateInstance(DateFormat.LONG).format(date);
            dateTextView.setText(formattedDate);
    }
}
