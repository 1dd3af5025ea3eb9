/*
 * Shows one order's timeline as a list with sticky headers inside the order screen, and drives the
 * date, content and employee filter tabs, the add button and the detail screens opened from
 * timeline rows. The adapter is built in onCreate and attached to the list in onViewCreated. It
 * receives data through timelineChanged once onResume has registered this fragment with the
 * presenter taken from the hosting OrderActivity. Content and employee filter choices go to the
 * presenter, while the date period goes straight to the adapter. The filter, date range and scroll
 * state are saved in onSaveInstanceState and restored in onViewCreated and onResume, and the
 * scroll state is applied only when the adapter next inserts items.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.attachmentviewer.AttachmentViewerActivity;
import ch.abacus.android.abaorder.feature.editposition.EditPositionActivity;
import ch.abacus.android.abaorder.feature.order.AddBottomSheet;
import ch.abacus.android.abaorder.feature.order.FilterContentBottomSheet;
import ch.abacus.android.abaorder.feature.order.FilterEmployeeBottomSheet;
import ch.abacus.android.abaorder.feature.order.OnFilterChangeListener;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.order.OrderContract;
import ch.abacus.android.abaorder.feature.order.timeline.entry.AttachmentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.entry.CommentTimelineEntry;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;
import ch.abacus.android.abaorder.util.android.fragment.FragmentUtil;
import ch.abacus.android.calendar.CalendarDayToolTip;
import ch.abacus.android.calendar.RangeCalendarPicker;
import ch.abacus.android.calendar.RangeSelection;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimelinePageFragment extends Fragment implements OrderTimelineAdapter.ItemListener
		, OrderContract.OrderChangedView, OnFilterChangeListener
		, RangeCalendarPicker.OnRangeCalendarListener {

	@NonNull
	public static TimelinePageFragment newInstance(@ColorInt int color) {
		TimelinePageFragment fragment = new TimelinePageFragment();

		Bundle args = new Bundle();
		args.putInt(COLOR_KEY, color);
		fragment.setArguments(args);
		return fragment;
	}

	private static final String TAG = TimelinePageFragment.class.getName();
	/**
	 * The content and employee filter sheets are both shown under this one tag.
	 */
	private static final String FRAGMENT_TIMELINE_FILTER_TAG = TAG + ":timelineFilterFragment";
	private static final String FRAGMENT_CALENDER_PICKER_TAG = TAG + "TAG_RANGE_CALENDAR_PICKER";
	private static final String FRAGMENT_EDIT_COMMENT_TAG = TAG + "editComment";
	private static final String COLOR_KEY = "color";

	private static final String TIMELINE_FILTER_KEY = "timelineFilter";

	private static final String START_FILTER_DATE = "startDateFilter";
	private static final String END_FILTER_DATE = "endDateFilter";
	private static final String RECYCLER_VIEW_STATE = "recyclerViewState";

	private static final int REQUEST_CODE_EDIT_POSITION = 2;
	private static final int REQUEST_CODE_VIEW_ATTACHMENT = 9;
	// Timeline
	@BindView(R.id.fragment_daily_progress_page_recyclerview)
	RecyclerView recyclerView;
	private StickyHeaderDecoration stickyHeaderDecoration;
	private OrderTimelineAdapter orderTimelineAdapter;
	/**
	 * Held from onCreate until onResume, because the presenter that applies it is only fetched
	 * there; cleared after use so later resumes do not apply it again.
	 */
	private TimelineFilter savedTimelineFilter;
	// components
	private ViewPager filtersView;
	private FloatingActionButton addFab;
	// Filter
	private FilterView dateFilterView;
	private FilterView employeeFilterView;
	private FilterView contentFilterView;
	//data
	@ColorInt
	private int color;
	private OrderManager orderManager;
	private OrderContract.Presenter orderPresenter;
	/**
	 * Set by orderChanged. It keeps the add button hidden in showFab and denies ownership in the
	 * image viewer.
	 */
	private boolean isReadOnly;
	private Unbinder unbinder;
	/**
	 * Id of a newly added entry still waiting to be scrolled to; it stays set until the adapter
	 * contains that entry.
	 */
	private String addedPositionUniqueId;
	/**
	 * First and last entries of the unfiltered timeline dates, used as the date picker's bounds;
	 * null until a non-empty timeline arrives.
	 */
	@Nullable
	private Date firstTimelineDate;
	@Nullable
	private Date lastTimelineDate;
	/**
	 * Scroll state from a recreated fragment, applied on the next item insertion instead of in
	 * onViewCreated, when the adapter may still be empty.
	 */
	private Parcelable layoutManagerSavedState;
	private User currentUser;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = requireActivity();
		orderManager = ((AbaOrderApplication) activity.getApplication()).getApplicationComponent().getOrderManager();
		color = getColor();
		if (savedInstanceState != null) {
			savedTimelineFilter = savedInstanceState.getParcelable(TIMELINE_FILTER_KEY);
		}
		// Timeline
		Picasso picasso = ((AbaOrderApplication) activity.getApplication()).getApplicationComponent().providePicassoWithCblDownloader();
		orderTimelineAdapter = new OrderTimelineAdapter(activity, picasso, this);
		orderTimelineAdapter.setColor(color);
		// Each inserted batch retries both pending actions; each one clears its pending value once
		// applied, so later insertions leave the scroll position alone.
		orderTimelineAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				scrollToAddedPosition();
				restoreLayoutManagerPosition();
			}
		});
		// The decoration takes its headers from the adapter, so the adapter has to exist first.
		stickyHeaderDecoration = new StickyHeaderDecoration(orderTimelineAdapter);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_timeline_page, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Timeline
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(stickyHeaderDecoration);
		recyclerView.setAdapter(orderTimelineAdapter);

		// The add button and filter tabs belong to the activity layout rather than this page, so
		// setUserVisibleHint shows or hides them whenever this page gains or loses visibility.
		addFab = requireActivity().findViewById(R.id.activity_order_add_fab);
		addFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddButtomsheet();
			}
		});
		setupFilterView();
		// setupFilterView must have run first, since setDateFilter writes into dateFilterView. The
		// two dates are saved separately, so a range is restored only when both keys are present.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(START_FILTER_DATE) && savedInstanceState.containsKey(END_FILTER_DATE)) {
				setDateFilter(new Date(savedInstanceState.getLong(START_FILTER_DATE)), new Date(savedInstanceState.getLong(END_FILTER_DATE)));
			}
			if (savedInstanceState.containsKey(RECYCLER_VIEW_STATE)) {
				this.layoutManagerSavedState = savedInstanceState.getParcelable(RECYCLER_VIEW_STATE);
			}
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// orderPresenter is assigned in onResume, so this depends on the fragment having been
		// resumed before its state is saved.
		outState.putParcelable(TIMELINE_FILTER_KEY, orderPresenter.getTimelineFilter());
		if (orderTimelineAdapter.getStartDate() != null) {
			outState.putLong(START_FILTER_DATE, orderTimelineAdapter.getStartDate().getTime());
		}
		if (orderTimelineAdapter.getEndDate() != null) {
			outState.putLong(END_FILTER_DATE, orderTimelineAdapter.getEndDate().getTime());
		}
		outState.putParcelable(RECYCLER_VIEW_STATE, recyclerView.getLayoutManager().onSaveInstanceState());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (addFab != null) {
			showFab(isVisibleToUser);
		}
		if (filtersView != null) {
			filtersView.setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on every resume; registration here is paired with deregistration in
		// onPause so a paused page gets no order updates.
		orderPresenter = ((OrderActivity) requireActivity()).getOrderPresenter();
		orderPresenter.registerOrderChangeListener(this);
		// onFilterChanged also updates the tab labels, which works because onViewCreated has
		// already run setupFilterView.
		if (this.savedTimelineFilter != null) {
			onFilterChanged(this.savedTimelineFilter);
			this.savedTimelineFilter = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		orderPresenter.deregisterOrderChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only edit results are handled. A cancelled edit whose order is missing closes the whole
		// order screen, while RESULT_OK needs no action.
		switch (requestCode) {
			case REQUEST_CODE_EDIT_POSITION:
				switch (resultCode) {
					case Activity.RESULT_OK:
						break;
					case Activity.RESULT_CANCELED:
						if (EditPositionActivity.getResultOrderMissing(data)) {
							requireActivity().finish();
						}
						break;
				}
				break;
		}
	}

	@Override
	public void orderChanged(@NonNull Order order) {
		// Both values are refreshed on every order change; onShowComment compares against
		// currentUser.
		isReadOnly = this.orderManager.isReadOnly(order);
		currentUser = this.orderManager.getCurrentUser(order);
	}

	@Override
	public void setColor(@ColorInt int color) {
		this.color = color;
		orderTimelineAdapter.setColor(color);
		addFab.setBackgroundTintList(ColorStateList.valueOf(color));
	}

	@Override
	public void setPresenter(OrderContract.Presenter presenter) {

	}

	@Override
	public void timelineChanged(@NonNull Timeline timeline) {
		// An empty timeline keeps the previous picker bounds, but the adapter still gets the
		// filtered list. With dates [3 Mar, 5 Mar, 9 Mar], the picker spans 3 Mar to 9 Mar.
		if (!timeline.timelineDates.isEmpty()) {
			this.firstTimelineDate = timeline.timelineDates.get(0);
			this.lastTimelineDate = timeline.timelineDates.get(timeline.timelineDates.size() - 1);
		}
		this.orderTimelineAdapter.setTimeline(timeline.filteredTimeline);
	}

	@Override
	public void onFilterChanged(@NonNull TimelineFilter timelineFilter) {
		// The content and employee filters are applied through the presenter; this only refreshes
		// the two tab labels and their active color. The date filter takes a separate path.
		this.orderPresenter.setTimelineFilter(timelineFilter);
		Context context = requireContext();
		this.contentFilterView.setActive(timelineFilter.isContentFilterActive(), this.color);
		this.contentFilterView.setText(timelineFilter.getContentName(context));
		this.employeeFilterView.setActive(timelineFilter.isEmployeeFilterActive(), this.color);
		this.employeeFilterView.setText(timelineFilter.getEmployeetName(context));
	}

	@Override
	public void onRangeSelectionCancel() {

	}

	@Override
	public void onRangeSelectionAccept(RangeSelection rangeSelection) {
		// The range is applied to the adapter, not to the presenter; setDateFilter treats two null
		// dates as no date filter.
		setDateFilter(rangeSelection.getStartDate(), rangeSelection.getEndDate());
	}

	@Override
	public void addedTimelineEntry(@NonNull String addedPositionUniqueId) {
		// If the entry is already in the adapter, the list scrolls now; otherwise the id is kept
		// and the insertion observer retries.
		this.addedPositionUniqueId = addedPositionUniqueId;
		scrollToAddedPosition();
	}

	@Override
	public void onShowMaterial(@NonNull String uniqueId) {
		showPosition(uniqueId);
	}

	@Override
	public void onShowService(@NonNull String uniqueId) {
		showPosition(uniqueId);
	}

	@Override
	public void onShowAttachment(@NonNull AttachmentTimelineEntry attachmentTimelineEntry) {

	}

	@Override
	public void onShowImageAttachment(@NonNull AttachmentTimelineEntry attachmentTimelineEntry) {
		// The viewer treats the user as owner only when the order is editable and the attachment
		// came from the client.
		boolean isOwner = !isReadOnly && attachmentTimelineEntry.getOrigin() == Origin.CLIENT;
		Activity activity = requireActivity();
		// Started on the activity rather than the fragment, so its result is delivered to the
		// activity's onActivityResult, not to this fragment's.
		activity.startActivityForResult(AttachmentViewerActivity.makeIntent(activity, orderTimelineAdapter.getOrderColor(), isOwner, attachmentTimelineEntry), REQUEST_CODE_VIEW_ATTACHMENT);
		activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);
	}

	@Override
	public void onShowPdfAttachment(@NonNull AttachmentTimelineEntry attachmentTimelineEntry) {
		Intent intent = AttachmentViewerActivity.makePdfIntent(requireActivity(), attachmentTimelineEntry);
		// A null intent means no viewable PDF intent could be built, so the user gets an error
		// toast instead.
		if (intent == null) {
			Toast.makeText(getContext(), getString(R.string.error_message_could_not_open_pdf_file),
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Thrown when no installed app handles the PDF intent.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "No pdf App found.", e);
				Toast.makeText(getContext(), getString(R.string.message_install_pdf_app),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onShowComment(@NonNull CommentTimelineEntry commentTimelineEntry) {
		final String commentUserGuid = commentTimelineEntry.getUserGuid();
		// Only the comment's own author gets the edit dialog; taps on other users' comments do
		// nothing. Edits are routed to the presenter.
		if (this.currentUser.getUserGuid().equals(commentUserGuid)) {
			AddCommentDialog editCommentDialog = AddCommentDialog.newInstance(commentTimelineEntry);
			editCommentDialog.setListener(new AddCommentDialog.OnAddCommentListener() {
				@Override
				public void addComment(@NonNull String timelineText) {

				}

				@Override
				public void editComment(@NonNull String timelineEntryGuid, @NonNull String text) {
					orderPresenter.editComment(timelineEntryGuid, text);
				}
			});
			editCommentDialog.show(getFragmentManager(), FRAGMENT_EDIT_COMMENT_TAG);
		}
	}


	// Setup filter
	private void setupFilterView() {
		Activity activity = requireActivity();
		TabLayout filterTabLayout = activity.findViewById(R.id.activity_order_filter_tabs);
		this.filtersView = activity.findViewById(R.id.activity_order_filter_viewpager);

		// setupWithViewPager rebuilds the tabs from the pager, so the custom views are set
		// afterwards. Tabs 0, 1 and 2 must exist and hold date, content and employee, otherwise
		// this method throws.
		filterTabLayout.setupWithViewPager(filtersView);
		// Date filter
		final TabLayout.Tab dateFilterTab = filterTabLayout.getTabAt(0);
		if (dateFilterTab == null) {
			throw new IllegalStateException("Date tab timeline filter missing.");
		}
		this.dateFilterView = new FilterView(getActivity());
		dateFilterView.setText(R.string.timeline_filter_date_default);
		this.dateFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFilterTab.select();
				showDateFilter();
			}
		});
		dateFilterTab.setCustomView(this.dateFilterView);
		// Content filter
		final TabLayout.Tab contentFilterTab = filterTabLayout.getTabAt(1);
		if (contentFilterTab == null) {
			throw new IllegalStateException("Content tab timeline filter missing.");
		}
		this.contentFilterView = new FilterView(getActivity());
		contentFilterView.setText(R.string.timeline_filter_content_default);
		this.contentFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentFilterTab.select();
				showContentFilter();
			}
		});
		contentFilterTab.setCustomView(this.contentFilterView);
		// Employee filter
		final TabLayout.Tab employeeFilterTab = filterTabLayout.getTabAt(2);
		if (employeeFilterTab == null) {
			throw new IllegalStateException("Employee tab timeline filter missing.");
		}
		this.employeeFilterView = new FilterView(getActivity());
		employeeFilterView.setText(R.string.timeline_filter_employee_default);
		this.employeeFilterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				employeeFilterTab.select();
				showEmployeeFilter();
			}
		});
		employeeFilterTab.setCustomView(this.employeeFilterView);
		// The order's pager creates this page while it measures, too late for the tabs to measure
		// their new views in the same pass.
		filterTabLayout.post(new Runnable() {
			@Override
			public void run() {
				dateFilterView.requestLayout();
				contentFilterView.requestLayout();
				employeeFilterView.requestLayout();
			}
		});
	}

	private void showDateFilter() {
		// Without a non-empty timeline there is no range to offer, so the tap is ignored.
		if (this.lastTimelineDate == null) {
			return;
		}
		// max date is one day after the last timeline date
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.lastTimelineDate);
		// Adding to DAY_OF_MONTH rolls into the next month: a last date of 31 Jan gives a maximum
		// of 1 Feb.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		RangeSelection rangeSelection = new RangeSelection();

		// Preselects the period currently applied to the adapter, so reopening the picker shows
		// the active range.
		Date startDate = this.orderTimelineAdapter.getStartDate();
		if (startDate != null) {
			rangeSelection.setStartDate(startDate);
		}

		Date endDate = this.orderTimelineAdapter.getEndDate();
		if (endDate != null) {
			rangeSelection.setEndDate(endDate);
		}

		RangeCalendarPicker.Builder builder = new RangeCalendarPicker.Builder()
				.setEventType(CalendarDayToolTip.EventType.All_DAY)
				.setColor(this.color)
				.setSelectionClearable(true)
				.setMinDate(this.firstTimelineDate)
				.setMaxDate(cal.getTime())
				.setRangeSelection(rangeSelection);
		builder.create().show(requireFragmentManager(), FRAGMENT_CALENDER_PICKER_TAG);
	}

	private void showContentFilter() {
		// A new sheet is built on each tap with the presenter's current filter and order.
		FilterContentBottomSheet.newInstance(this.color, orderPresenter.getOrder(), orderPresenter.getTimelineFilter())
				.show(requireFragmentManager(), FRAGMENT_TIMELINE_FILTER_TAG);
	}

	private void showEmployeeFilter() {
		FilterEmployeeBottomSheet.newInstance(this.color, orderPresenter.getTimelineFilter(),
				orderPresenter.getOrder(), orderManager).
				show(requireFragmentManager(), FRAGMENT_TIMELINE_FILTER_TAG);
	}

	private void showAddButtomsheet() {
		// The sheet offers material and services only when the order's configuration marks each
		// one visible.
		AddBottomSheet addBottomSheet = AddBottomSheet.newInstance(
				orderPresenter.getOrder().getAbacusConfig().getMaterial().isVisible(),
				orderPresenter.getOrder().getAbacusConfig().getServices().isVisible());
		addBottomSheet.show(requireFragmentManager(), OrderActivity.FRAGMENT_ADD_TAG);
	}

	private void showPosition(@NonNull String uniqueId) {
		Activity activity = requireActivity();
		// Started on the fragment, so the result comes back to this fragment's onActivityResult
		// under REQUEST_CODE_EDIT_POSITION.
		startActivityForResult(EditPositionActivity.makeEditIntent(activity, orderPresenter.getOrderDocumentId(),
				uniqueId, orderTimelineAdapter.getOrderColor()), REQUEST_CODE_EDIT_POSITION);
		activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);
	}

	private void scrollToAddedPosition() {
		if (addedPositionUniqueId != null) {
			int position = orderTimelineAdapter.getPosition(addedPositionUniqueId);
			// A negative position means the entry is not in the adapter yet; the id stays set for
			// the next insertion.
			if (position >= 0) {
				recyclerView.scrollToPosition(position);
				addedPositionUniqueId = null;
			}
		}
	}

	private void restoreLayoutManagerPosition() {
		if (layoutManagerSavedState != null) {
			recyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerSavedState);
			// Cleared after one restore so that later data changes do not jump back to the old
			// position.
			layoutManagerSavedState = null;
		}
	}

	private void showFab(boolean show) {
		int visibility = addFab.getVisibility();
		// The button stays hidden on a read-only order even when the page is visible. When showing
		// from GONE, alpha starts at 0 so it fades in; when hiding, GONE is set only after the
		// fade-out ends.
		if (!isReadOnly && show) {
			if (visibility == View.GONE) {
				addFab.setAlpha(0f);
				addFab.setVisibility(View.VISIBLE);
			}
			animateFab(1f, 1f, 100, null);
		} else if (visibility == View.VISIBLE) {
			animateFab(0f, 0f, 100, new Runnable() {
				@Override
				public void run() {
					addFab.setVisibility(View.GONE);
				}
			});
		}
	}

	private void animateFab(float alpha, float scale, int duration, @Nullable Runnable action) {
		Animation animation = addFab.getAnimation();
		// Clears any running view Animation so it does not fight the property animation started
		// below.
		if (animation != null && animation.hasStarted()) {
			addFab.clearAnimation();
		}
		addFab.animate().alpha(alpha).scaleX(scale).scaleY(scale).setDuration(duration).withEndAction(action).start();
	}

	@ColorInt
	private int getColor() {
		// Reads back the color stored by newInstance.
		return FragmentUtil.requireArguments(this).getInt(COLOR_KEY);
	}

	private void setDateFilter(@Nullable Date startDate, @Nullable Date endDate) {
		// The period is reset only when it differs, so an unchanged range does not reset the
		// adapter.
		if (this.orderTimelineAdapter.hasPeriodChanged(startDate, endDate)) {
			this.orderTimelineAdapter.setPeriod(startDate, endDate);
		}
		// The tab shows as active if either bound is set.
		boolean isFilterActive = startDate != null || endDate != null;
		this.dateFilterView.setActive(isFilterActive, this.color);
		this.dateFilterView.setText(formatDateRange(startDate, endDate));
	}

	private String formatDateRange(@Nullable Date startDate, @Nullable Date endDate) {
		if (startDate == null && endDate == null) {
			return getString(R.string.timeline_filter_date_default);
		}
		Calendar cal = Calendar.getInstance();
		// Setting the seconds to 1 puts an end date that falls on midnight just past it, so
		// formatDateRange includes that day instead of ending the range the day before.
		cal.setTime(endDate);
		cal.set(Calendar.SECOND, 1);
		// A range that lies entirely within today is shown as a single date rather than a range.
		if (DateUtils.isToday(startDate.getTime()) && DateUtils.isToday(endDate.getTime())) {
			return PrettyDateTimeFormatter.getPrettyDate(startDate, DateFormat.MEDIUM);
		} else {
			return DateUtils.formatDateRange(getContext(), startDate.getTime(), cal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH);
		}
	}
}
