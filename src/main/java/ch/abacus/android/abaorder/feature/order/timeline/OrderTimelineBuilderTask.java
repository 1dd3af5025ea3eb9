/*
 * Builds, off the main thread, a Timeline for one order from its approvals, rejections, created
 * materials and services, created attachments and comments, then hands it to a weakly held
 * listener. doInBackground runs each add step in turn; each step turns order data into
 * TimelineEntry objects and passes them to addToTimeline. That method appends every entry to the
 * full list, and to the filtered list only when its flag is true. Both entry lists are then sorted
 * newest-first, the day-truncated dates are deduplicated with today added and sorted ascending,
 * and all four lists are wrapped unmodifiable before the result reaches onPostExecute.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Comment;
import ch.abacus.android.abaorder.data.order.Destination;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.QuantityType;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.timeline.entry.AttachmentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.entry.CommentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.entry.TimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteDownloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;

public class OrderTimelineBuilderTask extends AsyncTask<Order, Void, Timeline> {
	/**
	 * Used only to resolve string resources for approval titles and the anonymous user name.
	 */
	private final Context context;

	private final TimelineFilter timelineFilter;
	private final OrderManager orderManager;
	/**
	 * Held weakly so a pending task does not keep the listener alive; if it has been collected,
	 * the finished timeline is simply dropped.
	 */
	private final WeakReference<OnTimelineListener> onTimelineListener;

	public interface OnTimelineListener {
		void onTimelineChanged(@NonNull Timeline timeline);
	}

	public OrderTimelineBuilderTask(@NonNull Context context,
	                                @NonNull OrderManager orderManager,
	                                @NonNull OnTimelineListener onTimelineListener,
	                                @NonNull TimelineFilter timelineFilter) {

		this.context = context;

		// The task works on its own TimelineFilter instance built from the given one, not on the
		// caller's object.
		this.timelineFilter = new TimelineFilter(timelineFilter);
		this.orderManager = orderManager;

		this.onTimelineListener = new WeakReference<>(onTimelineListener);
	}


	@Override
	protected Timeline doInBackground(Order... params) {
		// A null order yields an empty timeline; sortDates is skipped, so its date lists do not
		// contain today and are not wrapped.
		Timeline timeline = new Timeline();
		Order order = params[0];
		if (order == null) {
			return timeline;
		}

		addAcceptedBy(timeline, order);
		addRejecteddBy(timeline, order);
		addMaterials(timeline, order);
		addServices(timeline, order);
		addAttachments(timeline, order);
		addComments(timeline, order);

		// Sorting and then reversing gives the reverse of TimelineEntry's natural ordering for
		// both lists.
		Collections.sort(timeline.filteredTimeline);
		Collections.reverse(timeline.filteredTimeline);
		Collections.sort(timeline.timeline);
		Collections.reverse(timeline.timeline);

		// Wrapping must come after every add step, because addToTimeline appends to these same
		// lists.
		timeline.filteredTimeline = Collections.unmodifiableList(timeline.filteredTimeline);
		timeline.timeline = Collections.unmodifiableList(timeline.timeline);

		sortDates(timeline);

		return timeline;
	}

	@Override
	protected void onPostExecute(@NonNull Timeline timeline) {
		super.onPostExecute(timeline);

		if (onTimelineListener.get() != null) {
			onTimelineListener.get().onTimelineChanged(timeline);
		}
	}

	private void addMaterials(@NonNull Timeline timeline, @NonNull Order order) {
		// Materials are skipped entirely when the order configuration hides them, so they appear
		// in neither list.
		if (!order.getAbacusConfig().getMaterial().isVisible()) {
			return;
		}

		// The destination application decides which position date becomes the entry date.
		Destination.Application application = orderManager.getApplication(order);

		for (Material material : order.getMaterial()) {
			if (material.getStatus() != PositionStatus.CREATED) {
				// - Only consider created materials for timeline.
				continue;
			} else if (!timelineFilter.hasEmployee(material.getCreator())) {
				// The employee filter drops a material from both lists, not just from the filtered
				// one.
				continue;
			}

			TimelineEntry entry = new TimelineEntry(material.getUniqueId());
			entry.setType(TimelineEntry.EntryType.MATERIAL);
			entry.setCreatedAt(material.getCreatedAt());

			// ABEA uses the planned delivery date and SVM the actual one; any other application
			// throws, which aborts the whole build.
			if (Destination.Application.ABEA == application) {
				entry.setDate(material.getDeliverAt());
			} else if (Destination.Application.SVM == application) {
				entry.setDate(material.getDeliveredAt());
			} else {
				throw new UnsupportedOperationException("Unsupported order destination application '" + application + "'.");
			}

			entry.setTitle(material.getProduct().getLabel());
			entry.setEmpolyees(getUser(material.getCreator()));

			QuantityType quantityType = material.getQuantityType();
			// With a quantity type the text is the quantity plus its label, e.g. 3 and "h" give "3
			// h"; without one, the raw quantity is passed.
			if (quantityType != null) {
				entry.setQuantity(material.getQuantity() + " " + quantityType.getLabel());
			} else {
				entry.setQuantity(material.getQuantity());
			}

			// The material stays in the full list either way; the content filter only controls the
			// filtered list.
			addToTimeline(timeline, entry, timelineFilter.hasMaterialContent());
		}
	}

	private void addServices(@NonNull Timeline timeline, @NonNull Order order) {
		// Services follow the same rules as materials, but the employee filter and the employee
		// name use the person who delivered the service instead of its creator.
		if (!order.getAbacusConfig().getServices().isVisible()) {
			return;
		}

		Destination.Application application = orderManager.getApplication(order);

		for (Service service : order.getServices()) {
			if (service.getStatus() != PositionStatus.CREATED) {
				// - Only consider created services for timeline.
				continue;
			} else if (!timelineFilter.hasEmployee(service.getDeliveredBy())) {
				continue;
			}

			TimelineEntry entry = new TimelineEntry(service.getUniqueId());
			entry.setType(TimelineEntry.EntryType.SERVICE);
			entry.setCreatedAt(service.getCreatedAt());

			if (Destination.Application.ABEA == application) {
				entry.setDate(service.getDeliverAt());
			} else if (Destination.Application.SVM == application) {
				entry.setDate(service.getDeliveredAt());
			} else {
				throw new UnsupportedOperationException("Unsupported order destination application '" + application + "'.");
			}

			entry.setTitle(service.getProduct().getLabel());
			entry.setEmpolyees(getUser(service.getDeliveredBy()));

			QuantityType quantityType = service.getQuantityType();
			if (quantityType != null) {
				entry.setQuantity(service.getQuantity() + " " + quantityType.getLabel());
			} else {
				entry.setQuantity(service.getQuantity());
			}

			addToTimeline(timeline, entry, timelineFilter.hasServiceContent());
		}
	}

	private void addAttachments(@NonNull Timeline timeline, @NonNull Order order) {
		// Attachments have no visibility check in the order configuration; only status and
		// employee filter apply.
		for (Attachment attachment : order.getAttachments()) {
			if (attachment.getStatus() != PositionStatus.CREATED) {
				// - Only consider created attachments for timeline.
				continue;
			} else if (!timelineFilter.hasEmployee(attachment.getCreator())) {
				continue;
			}

			AttachmentTimelineEntry entry = new AttachmentTimelineEntry(attachment.getUniqueId());
			entry.setType(TimelineEntry.EntryType.ATTACHMENT);
			entry.setMediaType(attachment.getMediaType());
			entry.setOrigin(attachment.getOrigin());

			// The creation time serves as both the sort date and the display date.
			Date createdAt = attachment.getCreatedAt();
			entry.setCreatedAt(createdAt);
			entry.setDate(createdAt);

			entry.setEmpolyees(getUser(attachment.getCreator()));

			entry.setTitle("Attachment");

			// The thumbnail and full download URIs are both derived from the order and the
			// attachment.
			entry.setThumbnail(CouchbaseLiteDownloader.createThumbnailDownloadUri(order, attachment));
			entry.setAttachment(CouchbaseLiteDownloader.createDownloadUri(order, attachment));

			addToTimeline(timeline, entry, timelineFilter.hasAttachmentContent());
		}
	}

	private void addComments(@NonNull Timeline timeline, @NonNull Order order) {
		// Comments have no status check; every comment whose creator passes the employee filter is
		// added.
		for (Comment comment : order.getComments()) {
			if (timelineFilter.hasEmployee(comment.getCreator())) {
				CommentTimelineEntry entry = new CommentTimelineEntry(comment.getUniqueId());
				entry.setCreatedAt(comment.getCreatedAt());
				entry.setDate(comment.getCreatedAt());
				entry.setTitle(comment.getTitle());
				entry.setComment(comment.getText());
				entry.setType(TimelineEntry.EntryType.COMMENT);
				User user = comment.getCreator();
				entry.setUserGuid(user.getUserGuid());
				entry.setEmpolyees(getUser(user));
				addToTimeline(timeline, entry, timelineFilter.hasCommentContent());
			}
		}
	}

	private void addAcceptedBy(@NonNull Timeline timeline, @NonNull Order order) {
		for (Approver approver : order.getAcceptedBy()) {
			addApprover(timeline, order, approver, context.getString(R.string.timeline_order_accepted));
		}
	}

	private void addRejecteddBy(@NonNull Timeline timeline, @NonNull Order order) {
		for (Approver approver : order.getRejectedBy()) {
			addApprover(timeline, order, approver, context.getString(R.string.timeline_order_rejected));
		}
	}

	private void addApprover(@NonNull Timeline timeline, @NonNull Order order, @NonNull Approver approver, String title) {
		// The approver's user GUID is used as the entry's unique id, which the diff callback
		// compares.
		TimelineEntry entry = new TimelineEntry(approver.getUserGuid());
		entry.setType(TimelineEntry.EntryType.SYSTEM);
		entry.setCreatedAt(approver.getAt());
		entry.setDate(approver.getAt());
		entry.setTitle(title);
		entry.setEmpolyees(getUser(approver));
		// Approval entries always go into the full list, but into the filtered list only when no
		// content filter is active and the approver passes the employee filter.
		addToTimeline(timeline, entry, !timelineFilter.isContentFilterActive() && timelineFilter.hasEmployee(approver));
	}

	/**
	 * The HashSets remove repeated days, so two entries on the same day give one date; today is
	 * added even if no entry falls on it, and the dates end up ascending while the entries are
	 * descending.
	 */
	private void sortDates(@NonNull Timeline timeline) {
		Set<Date> filteredSet = new HashSet<>(timeline.filteredTimelineDates);
		Set<Date> set = new HashSet<>(timeline.timelineDates);
		Date today = removeTime(new Date());

		filteredSet.add(today);
		set.add(today);

		timeline.filteredTimelineDates = new ArrayList<>(filteredSet);
		timeline.timelineDates = new ArrayList<>(set);

		Collections.sort(timeline.filteredTimelineDates);
		Collections.sort(timeline.timelineDates);

		timeline.filteredTimelineDates = Collections.unmodifiableList(timeline.filteredTimelineDates);
		timeline.timelineDates = Collections.unmodifiableList(timeline.timelineDates);
	}

	/**
	 * Dates are kept per entry here, duplicates included, and deduplicated later in sortDates; the
	 * filtered dates mirror exactly the filtered entries.
	 */
	private void addToTimeline(@NonNull Timeline timeline, @NonNull TimelineEntry entry, boolean add) {
		Date date = removeTime(entry.getDate());
		if (add) {
			timeline.filteredTimeline.add(entry);
			timeline.filteredTimelineDates.add(date);
		}

		timeline.timeline.add(entry);
		timeline.timelineDates.add(date);
	}

	private Date removeTime(@NonNull Date date) {
		// Truncates to midnight of the same day in the default time zone, e.g. 14:35 becomes 00:00
		// of that date.
		return DateUtils.truncate(date, Calendar.DAY_OF_MONTH);
	}

	private String getUser(@Nullable User user) {
		if (user == null) {
			// A null user is shown as the localized anonymous name.
			return context.getString(R.string.anonymous);
		} else {
			return user.getFullName();
		}
	}

}
