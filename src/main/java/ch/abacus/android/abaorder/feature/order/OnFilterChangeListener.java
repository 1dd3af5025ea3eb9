package ch.abacus.android.abaorder.feature.order;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;

/**
 * Order series of events.
 * <ol>
 * <li>Click on filter icon (filter icon opens bottom sheet)</li>
 * <li>Select filter options in bottom sheet</li>
 * <li>While filtering the bottom sheet notifies {@link OnFilterChangeListener} (ex:
 * {@link OrderActivity}) by calling {@link OnFilterChangeListener#onFilterChanged(TimelineFilter)}</li>
 * <li>The Activity delegates this event to the {@link OrderFragment},
 * {@link OrderFragment#onFilterChanged(TimelineFilter)} will be called</li>
 * </ol>
 */
public interface OnFilterChangeListener
{
    /**
     * When a filter start changing notify the event to this interface.
     * 
     * @param p_TimelineFilter filter
     */
    void onFilterChanged(@NonNull TimelineFilter p_TimelineFilter);
}
