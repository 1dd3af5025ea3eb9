/*
 * Holds the result of the timeline build: a full and a filtered list of entries, each with a
 * matching list of the days they fall on.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Timeline {
	/**
	 * Package-private so the builder task can fill and later replace these lists; after a build
	 * they are unmodifiable.
	 */
	@SuppressWarnings("WeakerAccess")
	List<TimelineEntry> filteredTimeline = new ArrayList<>();

	@SuppressWarnings("WeakerAccess")
	List<Date> filteredTimelineDates = new ArrayList<>();

	@SuppressWarnings("WeakerAccess")
	List<TimelineEntry> timeline = new ArrayList<>();
	@SuppressWarnings("WeakerAccess")
	List<Date> timelineDates = new ArrayList<>();

}
