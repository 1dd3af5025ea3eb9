/*
 * A vertical LinearLayout that inflates the catalog list layout, shows catalogs from a Couchbase
 * Lite LiveQuery through CatalogLiveQueryAdapter, and forwards user actions to two optional
 * listeners. The host must relay its lifecycle. onStart and onStop register and unregister two
 * local broadcast receivers, which redraw the adapter when a catalog changes. onResume and onPause
 * start and stop two ModelNotifiers taken from the presenter; their changes drive a cloud
 * notification banner and switch pull-to-refresh off or on. openCatalogList and closeCatalogList
 * slide the recycler in from above while fading the whole view, and when closable, a tap on empty
 * space closes it.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncAdapter;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;
import ch.abacus.android.abaorder.util.android.resolver.DownloadManagerResolver;

import com.couchbase.lite.LiveQuery;

import org.apache.commons.lang3.StringUtils;

public class CatalogList extends LinearLayout {

    private OnCatalogListListener onCatalogListListener;
    private OnCatalogActionListener onCatalogActionListener;

    /**
     * Both notifiers are set in onResume and cleared to null in onPause; the banner logic reads
     * both, so it relies on both being non-null while a listener is attached.
     */
    private ModelNotifier<Task> refreshCatalogsTaskOperationNotifier;
    private ModelNotifier<Notification> staleCatalogsReasonNotifier;

    private CatalogLiveQueryAdapter catalogLiveQueryAdapter;
    private BroadcastReceiver catalogDownloadServiceBroadcastReceiver;
    private BroadcastReceiver catalogSyncBroadcastReceiver;

    /**
     * When true, a touch-down on empty space inside the recycler closes the list; see the item
     * touch listener in the constructor.
     */
    private boolean closable;

    @BindView(R.id.cloud_notification_message)
    View cloudNotification;
    @BindView(R.id.cloud_notification_message_text)
    TextView cloudNotificationMessageText;
    @BindView(R.id.cloud_notification_message_details)
    TextView cloudNotificationMessageDetails;

    @BindView(R.id.catalog_list_swipe_refresh_layout)
    SwipeRefreshLayout catalogsSwipeRefreshLayout;
    @BindView(R.id.catalog_list)
    RecyclerView catalogsRecyclerView;

    public interface OnCatalogListListener {
        void onRefresh();
        void onClosed();
    }

    public interface OnCatalogActionListener {
        void onClick(@NonNull Catalog catalog);
        void onDownload(@NonNull Catalog catalog);
        void onDelete(@NonNull Catalog catalog);
    }

    public CatalogList(Context context) {
        this(context, null);
    }

    public CatalogList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogList(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here; the four-argument LinearLayout super constructor is only
     * available from API 21.
     */
    public CatalogList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setOrientation(VERTICAL);
        // The LayoutTransition animates child visibility changes, such as the notification banner
        // appearing or disappearing.
        setLayoutTransition(new LayoutTransition());

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the layout's views children of CatalogList, so the returned view
        // is this layout itself.
        View view = inflater.inflate(R.layout.list_catalog, this, true);

        // Must run before anything below touches the @BindView fields, which stay null until
        // binding.
        ButterKnife.bind(this, view);

        catalogsSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onCatalogListListener != null) {
                    onCatalogListListener.onRefresh();
                }
                // The spinner is switched off right after the listener returns, so the swipe never
                // leaves a progress indicator showing.
                catalogsSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // The adapter reports row actions through CatalogItemListener, which forwards them to
        // onCatalogActionListener when one is set.
        catalogLiveQueryAdapter = new CatalogLiveQueryAdapter(getContext(), new CatalogItemListener());

        // A fixed size tells RecyclerView that adapter content changes never alter the recycler's
        // own dimensions, so it can skip a relayout.
        catalogsRecyclerView.setHasFixedSize(true);
        catalogsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        catalogsRecyclerView.setAdapter(catalogLiveQueryAdapter);
        catalogsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                boolean close = false;
                if (closable) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        View childUnder = catalogsRecyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                        if (childUnder == null) {
                            if (getVisibility() == VISIBLE) {
                                closeCatalogList();

                                if (onCatalogListListener != null) {
                                    onCatalogListListener.onClosed();
                                }
                            }
                            close = true;
                        }
                    }
                }
                return close;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        // Both receivers redraw every row, not one item, and only when the changed-catalog extra
        // is non-empty; the extra key is the same constant used as the broadcast action in
        // onStart.
        catalogDownloadServiceBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String catalogChangedId = intent.getStringExtra(CatalogCompletedTask.BROADCAST_CATALOG_CHANGED);
                if (StringUtils.isNotEmpty(catalogChangedId)) {
                    catalogLiveQueryAdapter.notifyDataSetChanged();
                }
            }
        };

        catalogSyncBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String catalogChangedId = intent.getStringExtra(CatalogSyncAdapter.BROADCAST_CATALOG_CHANGED);
                if (StringUtils.isNotEmpty(catalogChangedId)) {
                    catalogLiveQueryAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    public void setOnCatalogActionListener(OnCatalogActionListener onCatalogActionListener) {
        this.onCatalogActionListener = onCatalogActionListener;
    }

    public void setOnCatalogListListener(OnCatalogListListener onCatalogListListener) {
        this.onCatalogListListener = onCatalogListListener;
    }

    public void setCloseable(boolean closable) {
        this.closable = closable;
    }

    /**
     * Receivers go through LocalBroadcastManager, so only broadcasts sent inside this app reach
     * them; each onStart must be paired with onStop to avoid a second registration.
     */
    public void onStart() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(catalogDownloadServiceBroadcastReceiver, new IntentFilter(CatalogCompletedTask.BROADCAST_CATALOG_CHANGED));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(catalogSyncBroadcastReceiver, new IntentFilter(CatalogSyncAdapter.BROADCAST_CATALOG_CHANGED));
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(catalogDownloadServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(catalogSyncBroadcastReceiver);
    }

    /**
     * Fetches the notifiers fresh from the presenter on each resume and attaches a new listener to
     * each one before starting it.
     */
    public void onResume(Activity activity, CatalogsContract.Presenter catalogsPresenter) {
        startRefreshCatalogsTaskNotifier(activity, catalogsPresenter);
        startStaleCatalogsReasonNotifier(activity, catalogsPresenter);
    }

    /**
     * Stops the adapter's query and both notifiers; it requires a preceding onResume, since both
     * notifier fields are dereferenced here.
     */
    public void onPause() {
        catalogLiveQueryAdapter.stop();
        stopRefreshCatalogsTaskNotifier();
        stopStaleCatalogsNotificationNotifier();
    }

    public void setCatalogFileStore(@NonNull CatalogFileStore catalogFileStore) {
        catalogLiveQueryAdapter.setCatalogFileStore(catalogFileStore);
    }

    public void setQuery(@Nullable final LiveQuery query, ModelMapper<? extends Catalog> catalogMapper) {
        catalogLiveQueryAdapter.setQuery(query, catalogMapper);
    }

    public void notifyCatalogChanged(@NonNull Catalog catalog) {
        catalogLiveQueryAdapter.notifyCatalogChanged(catalog);
    }

    public boolean isDownloadManagerEnabled() {
        return DownloadManagerResolver.isDownloadMangerEnabled(getContext());
    }

    /**
     * Builds the dialog without showing it; OK asks DownloadManagerResolver to enable the system
     * download manager, and Cancel only dismisses.
     */
    public AlertDialog getEnableDownloadManagerAlertDialog() {
        return new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.alertdialog_download_manager_enable))
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DownloadManagerResolver.enableDownloadManager(getContext());
                    }
                })
                .create();
    }

    public void openCatalogList() {
        setVisibility(VISIBLE);
        animate().alpha(1.0f).start();

        // Before the first layout the recycler's height is 0, so a measurement supplies the
        // distance above its rest position from which it should start.
        int height = catalogsRecyclerView.getHeight();
        if (height == 0) {
            catalogsRecyclerView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            height = catalogsRecyclerView.getMeasuredHeight();
        }
        // Places the recycler one full height above its top. For example, a 600 px list with top 0
        // starts at y = -600 and slides down as translationY animates to 0.
        catalogsRecyclerView.setY(-1 * height);
        catalogsRecyclerView.setVisibility(VISIBLE);
        catalogsRecyclerView.animate()
                .translationY(0)
                .start();
    }

    public void closeCatalogList() {
        // Two animations run in parallel: the whole view fades to alpha 0 and the recycler slides
        // up by its own height. Either end action sets this view GONE, so it disappears when the
        // first one finishes.
        animate().alpha(0.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
        catalogsRecyclerView.animate()
                .translationY(-1 * catalogsRecyclerView.getHeight())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The recycler is hidden as well, which is why openCatalogList sets it
                        // VISIBLE again besides the outer view.
                        catalogsRecyclerView.setVisibility(GONE);
                        setVisibility(GONE);
                    }
                })
                .start();
    }

    private void startRefreshCatalogsTaskNotifier(Activity activity, CatalogsContract.Presenter catalogsPresenter) {
        refreshCatalogsTaskOperationNotifier = catalogsPresenter.getRefreshCatalogsTaskNotifier();
        refreshCatalogsTaskOperationNotifier.setListener(new ModelNotifierListener());
        refreshCatalogsTaskOperationNotifier.start(activity);
    }

    private void startStaleCatalogsReasonNotifier(Activity activity, CatalogsContract.Presenter catalogsPresenter) {
        staleCatalogsReasonNotifier = catalogsPresenter.getStaleCatalogsNotificationNotifier();
        staleCatalogsReasonNotifier.setListener(new ModelNotifierListener());
        staleCatalogsReasonNotifier.start(activity);
    }

    private void stopRefreshCatalogsTaskNotifier() {
        stopNotifier(refreshCatalogsTaskOperationNotifier);
        refreshCatalogsTaskOperationNotifier = null;
    }

    private void stopStaleCatalogsNotificationNotifier() {
        stopNotifier(staleCatalogsReasonNotifier);
        staleCatalogsReasonNotifier = null;
    }

    /**
     * Stops the notifier first and then detaches the listener, so no further callback reaches this
     * view after pause.
     */
    private void stopNotifier(ModelNotifier<? extends Document> modelNotifier) {
        modelNotifier.stop();
        modelNotifier.setListener(null);
    }

    /**
     * A single class serves both notifiers; whichever one fires, the banner is recomputed from the
     * current state of both.
     */
    private class ModelNotifierListener implements ModelNotifier.ModelListener {

        @Override
        public void modelChanged() {
            showCatalogNotificationMessage();
        }

        @Override
        public void modelNotExist() {
            showCatalogNotificationMessage();
        }

        private void showCatalogNotificationMessage() {
            // Four cases follow. With both models present, the banner shows pending-since and
            // last-successful-sync; with only the stale model, a sync failure; with only the
            // refresh task, pending-since; with neither, the banner is hidden. Pull-to-refresh is
            // disabled whenever the banner shows.
            boolean staleModelExists = staleCatalogsReasonNotifier.modelExist();
            boolean refreshModelExists = refreshCatalogsTaskOperationNotifier.modelExist();

            if (staleModelExists && refreshModelExists) {
                Notification catalogStaleReason = staleCatalogsReasonNotifier.getModel();
                Task refreshCatalogTask = refreshCatalogsTaskOperationNotifier.getModel();

                // The formatted times fill the string resource's placeholders in this order: the
                // task's creation time first, then the stale-since time.
                String staleSince = PrettyDateTimeFormatter.getPrettyDateTime(getContext(), catalogStaleReason.getStaleSince());
                String catalogPendingSince = PrettyDateTimeFormatter.getPrettyDateTime(getContext(), refreshCatalogTask.getCreatedAt());

                cloudNotificationMessageText.setText(getContext().getString(R.string.notification_message_catalogs_will_be_updated));
                cloudNotificationMessageDetails.setText(getContext().getString(R.string.notification_message_catalog_pending_since_last_successful_sync, catalogPendingSince, staleSince));
                cloudNotification.setVisibility(View.VISIBLE);
                catalogsSwipeRefreshLayout.setEnabled(false);
            } else if (staleModelExists) {
                Notification catalogStaleReason = staleCatalogsReasonNotifier.getModel();
                String staleSince = PrettyDateTimeFormatter.getPrettyDateTime(getContext(), catalogStaleReason.getStaleSince());

                cloudNotificationMessageText.setText(getContext().getString(R.string.notification_message_catalogs_could_not_be_synchronized));
                cloudNotificationMessageDetails.setText(getContext().getString(R.string.notification_message_last_successful_sync, staleSince));
                cloudNotification.setVisibility(View.VISIBLE);
                catalogsSwipeRefreshLayout.setEnabled(false);
            } else if (refreshModelExists) {
                Task refreshCatalogTask = refreshCatalogsTaskOperationNotifier.getModel();
                String catalogPendingSince = PrettyDateTimeFormatter.getPrettyDateTime(getContext(), refreshCatalogTask.getCreatedAt());

                cloudNotificationMessageText.setText(getContext().getString(R.string.notification_message_catalogs_will_be_updated));
                cloudNotificationMessageDetails.setText(getContext().getString(R.string.notification_message_catalog_pending_since, catalogPendingSince));
                cloudNotification.setVisibility(View.VISIBLE);
                catalogsSwipeRefreshLayout.setEnabled(false);
            } else {
                cloudNotification.setVisibility(View.GONE);
                catalogsSwipeRefreshLayout.setEnabled(true);
            }
        }
    }

    /**
     * Relays adapter row events to the action listener and drops them silently when none is set.
     */
    private class CatalogItemListener implements CatalogLiveQueryAdapter.ItemListener {

        @Override
        public void onClick(@NonNull Catalog catalog) {
            if (onCatalogActionListener != null) {
                onCatalogActionListener.onClick(catalog);
            }
        }

        @Override
        public void download(@NonNull Catalog catalog) {
            if (onCatalogActionListener != null) {
                onCatalogActionListener.onDownload(catalog);
            }
        }

        @Override
        public void delete(@NonNull Catalog catalog) {
            if (onCatalogActionListener != null) {
                onCatalogActionListener.onDelete(catalog);
            }
        }
    }
}
