/*
 * Tells DiffUtil how to compare timeline entries when a new timeline replaces the old one.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry;

public class TimelineEntryDiffCallback extends DiffUtil.ItemCallback<TimelineEntry> {

	@Override
	public boolean areItemsTheSame(@NonNull TimelineEntry oldEntry, @NonNull TimelineEntry newEntry) {
		// Matching unique ids mark the same item, so an edited entry is seen as a change, not as a
		// removal plus an insert.
		return oldEntry.getUniqueId().equals(newEntry.getUniqueId());
	}

	@Override
	public boolean areContentsTheSame(@NonNull TimelineEntry oldEntry, @NonNull TimelineEntry newEntry) {
		// Content equality relies on TimelineEntry's equals.
		return newEntry.equals(oldEntry);
	}
}
