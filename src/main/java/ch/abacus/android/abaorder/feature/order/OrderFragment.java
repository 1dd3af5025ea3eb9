/*
 * Shows one order as two swipeable pages, order details and timeline, in a ViewPager tied to the
 * activity's TabLayout, and tints the toolbar, tabs and status bar with the key colour from the
 * activity's intent data. The presenter is handed in through setPresenter, started in onResume and
 * stopped in onPause. It reports back through the view methods: order changes, upload outcomes and
 * attachment errors, shown as toasts or snackbars or by finishing the activity. Filter and
 * range-calendar callbacks are passed on to the timeline page. A refresh spinner runs until the
 * first order arrives, and then the pager fades in if it was not yet visible.
 */
package ch.abacus.android.abaorder.feature.order;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.barcode.BarcodeOverlayFragment;
import ch.abacus.android.abaorder.feature.notification.manager.UserMessages;
import ch.abacus.android.abaorder.feature.order.detail.UploadBottomSheetFragment;
import ch.abacus.android.abaorder.feature.order.details.OrderDetailsFragment;
import ch.abacus.android.abaorder.feature.order.timeline.Timeline;
import ch.abacus.android.abaorder.feature.order.timeline.TimelinePageFragment;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.feature.order.usecase.AddAttachment;
import ch.abacus.android.abaorder.feature.orders.intent.OrderIntentExtraData;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;
import ch.abacus.android.abaorder.util.android.color.ColorUtils;
import ch.abacus.android.abaorder.util.android.window.StatusBarUtils;
import ch.abacus.android.calendar.RangeCalendarPicker;
import ch.abacus.android.calendar.RangeSelection;

public class OrderFragment extends Fragment implements OrderContract.View, OnFilterChangeListener, RangeCalendarPicker.OnRangeCalendarListener {

    /**
     * Only used to build the upload sheet's fragment tag below.
     */
    private static final String TAG = OrderFragment.class.getName();

    /**
     * These positions index the adapter's two-slot fragment array, so they must stay 0 and 1 while
     * SIZE is 2.
     */
    static final int TIMELINE_FRAGMENT_POSITION = 1;
    static final int ORDER_DETAILS_FRAGMENT_POSITION = 0;

    private static final String FRAGMENT_UPLOAD_TAG = TAG + ":UploadFragment";

    /**
     * The timeline page receives whatever value this holds when getItem first creates it.
     */
    @ColorInt
    private int color;
    private Unbinder unbinder;

    @BindView(R.id.fragment_order_detail_swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fragment_order_tab_viewpager)
    ViewPager viewPager;

    private OrderContract.Presenter presenter;
    private OrderManager orderManager;

    /**
     * Starts true so the upload menu item stays hidden until orderChanged reports a writable
     * order.
     */
    private boolean isReadOnly = true;
    /**
     * This view belongs to the activity, not to this fragment's layout, and is looked up in
     * onCreateView, so setColor only works after that.
     */
    private TabLayout tabLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used for the read-only check and handed to the upload sheet and the summary intent.
        orderManager = ((AbaOrderApplication) requireActivity().getApplication()).getApplicationComponent().getOrderManager();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        // The bindings are released again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        tabLayout = requireActivity().findViewById(R.id.activity_order_tablayout);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The child fragment manager makes both pages children of this fragment.
        viewPager.setAdapter(new OrderPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // The cast requires the host to be OrderActivity.
        OrderIntentExtraData orderIntentExtraData = ((OrderActivity) requireActivity()).getOrderIntentExtraData();
        // This is a provisional title from the intent; orderChanged replaces it with the order's
        // label.
        setActionBarTitle(orderIntentExtraData.getName());

        color = orderIntentExtraData.getKeyColor();
        setColor(color);

        // The spinner keeps running until orderLoadFinishAnimation disables the layout once an
        // order is loaded.
        swipeRefreshLayout.setColorSchemeColors(orderIntentExtraData.getKeyColor(), orderIntentExtraData.getKeyColor(), orderIntentExtraData.getKeyColor());
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started only once one has been set.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_order_menu, menu);
        // This reruns after orderChanged invalidates the menu, so the item follows the latest
        // read-only state.
        menu.findItem(R.id.menu_fragment_order_upload).setVisible(!isReadOnly);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_fragment_order_upload:
                presenter.uploadOrder();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setPresenter(OrderContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns true only when the scan overlay, found in the activity's fragment manager by the
     * activity's tag, is visible and consumes the press itself; otherwise the caller handles back
     * as usual.
     */
    public boolean onBackPressed() {
        BarcodeOverlayFragment barcodeFragment = getBarcodeFragment();
        return barcodeFragment != null && barcodeFragment.isVisible() && barcodeFragment.onBackPressed();
    }

    @Override
    public void setColor(@ColorInt int color) {
        setActionBarColor(color);
    }

    @Override
    public void orderChanged(@NonNull Order order) {
        // Must be updated before the menu is invalidated, so that onCreateOptionsMenu reads the
        // new value.
        isReadOnly = orderManager.isReadOnly(order);

        setActionBarTitle(order.getLabel());
        requireActivity().invalidateOptionsMenu();
        orderLoadFinishAnimation();
    }

    @Override
    public void addedTimelineEntry(@NonNull String type) {
        // Nothing to do.
    }

    @Override
    public void timelineChanged(@NonNull Timeline timeline) {
        // Nothing to do.
    }

    @Override
    public void showOrderSuccessfullyEdited() {
        // Nothing to do.
    }

    /**
     * getItem returns the cached page that instantiateItem stored; if the timeline has not been
     * created yet, getItem builds a new instance that the pager has not added.
     */
    @Override
    public void onFilterChanged(@NonNull TimelineFilter timelineFilter) {
        ((TimelinePageFragment) ((OrderPagerAdapter) viewPager.getAdapter()).getItem(TIMELINE_FRAGMENT_POSITION)).onFilterChanged(timelineFilter);
    }

    @Override
    public void onRangeSelectionAccept(RangeSelection selection) {
        ((TimelinePageFragment) ((OrderPagerAdapter) viewPager.getAdapter()).getItem(TIMELINE_FRAGMENT_POSITION)).onRangeSelectionAccept(selection);
    }

    @Override
    public void onRangeSelectionCancel() {
        ((TimelinePageFragment) ((OrderPagerAdapter) viewPager.getAdapter()).getItem(TIMELINE_FRAGMENT_POSITION)).onRangeSelectionCancel();
    }

    /**
     * finish is followed by overridePendingTransition, which sets the slide animation for leaving
     * this activity; showUploadingOrder and showOrderMissing follow the same sequence.
     */
    @Override
    public void showOfflineUploadLater() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.order_upload_message_offline, Toast.LENGTH_SHORT).show();
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
        }
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(@NonNull Organization organization) {
        // The message helper needs an anchor view, so nothing is shown once the view is gone.
        if (getView() == null) {
            return;
        }
        UserMessages.showOrganizationNotLinkedWithAbacus(this, getView(), organization);
    }

    @Override
    public void showOrganizationNotConnected(@NonNull Organization organization) {
        if (getView() == null) {
            return;
        }
        UserMessages.showOrganizationNotConnected(this, getView(), organization);
    }

    @Override
    public void showUploadSuccessful() {
        // Nothing to do.
    }

    @Override
    public void showUsersHasNotCompleted(@NonNull Order order) {
        // The sheet is added to this fragment's own fragment manager under the upload tag.
        UploadBottomSheetFragment.newInstance(requireContext(), orderManager, order).show(requireFragmentManager(), FRAGMENT_UPLOAD_TAG);
    }

    @Override
    public void showUploadingOrder() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.order_upload_message_uploading, Toast.LENGTH_SHORT).show();
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
        }
    }

    @Override
    public void showOrdersUploaded() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.orders_message_orders_uploaded, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showUploadedCanceledMissingLabel() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_label);
    }

    @Override
    public void showUploadedCanceledMissingDeliveryDate() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_delivery_date);
    }

    @Override
    public void showUploadedCanceledMissingCustomer() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_customer);
    }

    @Override
    public void showUploadedCanceledMissingAblauf() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_ablauf);
    }

    @Override
    public void showUploadedCanceledMissingServiceObject() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_service_object);
    }

    @Override
    public void showUploadedCanceledMissingPosition() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_missing_position);
    }

    @Override
    public void showUploadedCanceledMaterialPositionIsZero() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_material_position_is_zero);
    }

    @Override
    public void showUploadedCanceledServicePositionIsZero() {
        showUploadCanceledMessage(R.string.order_upload_message_canceled_service_position_is_zero);
    }

    @Override
    public void showServiceOrderSummary(@NonNull Order order) {
        Activity activity = getActivity();
        if (activity != null) {
            // The summary is started from the activity, so its result goes to the activity and not
            // to this fragment.
            activity.startActivityForResult(SummaryActivity.makeIntent(activity, orderManager, order), OrderActivity.REQUEST_SUMMERY);
        }
    }

    @Override
    public void showAttachmentNotAvailable() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.service_order_fragment_message_attachment_not_available, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showAttachmentSizeToBig() {
        if (getContext() != null) {
            // formatFileSize turns the byte limit into a localised size string that is inserted
            // into the message.
            Toast.makeText(getContext(), getString(R.string.service_order_fragment_message_attachment_size_to_big, Formatter.formatFileSize(getContext(), AddAttachment.MAX_ATTACHMENT_SIZE_BYTE))
                    , Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showThumbnailNotCreated() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.service_order_fragment_message_attachment_thumbnail_not_created, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showEmptyComment() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.service_order_fragment_message_empty_comment, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showOrderMissing() {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, getString(R.string.error_message_order_is_missing), Toast.LENGTH_SHORT).show();
            activity.finish();
            activity.overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
        }
    }

    @Override
    public void showOrderReadonly() {
        if (getContext() != null) {
            Toast.makeText(getContext(), getString(R.string.error_message_order_is_readonly), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps its own references to both pages so the fragment can forward filter and calendar calls
     * to the live timeline page.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {

        private static final int SIZE = 2;

        private Fragment[] fragments = new Fragment[SIZE];

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page is created at most once per adapter and reused on later calls.
            if (position == ORDER_DETAILS_FRAGMENT_POSITION) {
                if (fragments[ORDER_DETAILS_FRAGMENT_POSITION] == null) {
                    fragments[ORDER_DETAILS_FRAGMENT_POSITION] = OrderDetailsFragment.newInstance();
                }
                return fragments[ORDER_DETAILS_FRAGMENT_POSITION];
            } else if (TIMELINE_FRAGMENT_POSITION == position) {
                if (fragments[TIMELINE_FRAGMENT_POSITION] == null) {
                    fragments[TIMELINE_FRAGMENT_POSITION] = TimelinePageFragment.newInstance(color);
                }
                return fragments[TIMELINE_FRAGMENT_POSITION];
            }
            // Any position other than 0 or 1 is rejected.
            throw new UnsupportedOperationException("Order pager adapter has only two items.");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == ORDER_DETAILS_FRAGMENT_POSITION) {
                return getString(R.string.service_order_fragment_details);
            } else if (TIMELINE_FRAGMENT_POSITION == position) {
                return getString(R.string.service_order_fragment_timeline);
            }
            throw new UnsupportedOperationException("Order pager adapter has only two items.");
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment that its manager already holds, for
            // example after recreation, without calling getItem; storing it here keeps the array
            // pointing at the page actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return SIZE;
        }

    }

    /**
     * Snackbars need a view to attach to, so nothing is shown when the view is gone.
     */
    private void showUploadCanceledMessage(@StringRes int message) {
        View view = getView();
        if (view == null) {
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    private void setActionBarTitle(String title) {
        // Requires an AppCompatActivity with a support action bar; passing null to
        // setHomeAsUpIndicator restores the theme's default up icon.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(null);
        supportActionBar.setTitle(title);
    }

    @Nullable
    private BarcodeOverlayFragment getBarcodeFragment() {
        return (BarcodeOverlayFragment) requireFragmentManager().findFragmentByTag(OrderActivity.FRAGMENT_SCAN_TAG);
    }

    /**
     * The collapsing toolbar and the action bar both get the plain colour.
     */
    private void setActionBarColor(@ColorInt int color) {
        (getActivity().findViewById(R.id.activity_order_collapsingtoolbarlayout)).setBackgroundColor(color);

        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // Unselected tabs use a darker HSV shade of the colour and the selected tab is white,
        // which stays readable on the tinted bar.
        tabLayout.setTabTextColors(ColorUtils.darkerHsv(color), Color.WHITE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        StatusBarUtils.setDarkStatusBarColor(getActivity(), color);
    }

    private void orderLoadFinishAnimation() {
        // The fade runs at most once per visible stretch, because onAnimationEnd makes the pager
        // visible and later orderChanged calls then skip this block.
        if (viewPager != null && viewPager.getVisibility() != View.VISIBLE) {
            Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.activity_data_load_finish);
            animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Nothing to do.
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewPager.setVisibility(View.VISIBLE);
                    // Options menu handling is requested again once the pager is shown.
                    setHasOptionsMenu(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Nothing to do.
                }
            });

            // Disabling the layout stops the refresh gesture after the first load.
            swipeRefreshLayout.setEnabled(false);
            viewPager.startAnimation(animFadeIn);
        }
    }
}
