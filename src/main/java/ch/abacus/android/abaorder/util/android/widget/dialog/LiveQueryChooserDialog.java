/*
 * Bottom-sheet dialog that lists items from a LiveQueryAdapter, with a search box, an empty-list
 * message and a banner that warns about failed synchronization. Callers create it with
 * newInstance, which stores the toolbar color and title in the arguments, and must then call
 * setLiveQueryAdapter before the view is created, because onViewCreated registers an observer on
 * the adapter. Each change of the search text updates hit highlighting at once. Filtering of the
 * adapter is debounced through a main-thread Handler. Changes from the notifier show or hide the
 * banner. The notifier starts in onResume, and both the adapter and the notifier stop in
 * onDestroyView.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

import org.apache.commons.lang3.StringUtils;

public class LiveQueryChooserDialog<M extends Document> extends BottomSheetDialogFragment {
  private static final String TAG = "ch.abacus.android.abaorder.util.android.widget.dialog.LiveQueryChooserDialog";

  /**
   * In milliseconds, this is both the search debounce delay and the toolbar slide-in duration.
   */
  private static final int SEARCH_DELAY = 300;

  private static final String COLOR_KEY = "color";
  private static final String TITLE_KEY = "title";

  @BindView(R.id.cloud_notification_message)
  View cloudNotification;
  @BindView(R.id.cloud_notification_message_text)
  TextView cloudNotificationMessageText;
  @BindView(R.id.cloud_notification_message_details)
  TextView cloudNotificationMessageDetails;
  @BindView(R.id.dialog_fragment_live_query_toolbar)
  Toolbar toolbar;
  @BindView(R.id.dialog_fragment_live_query_recyclerview)
  RecyclerView liveQueryRecyclerview;
  @BindView(R.id.dialog_fragment_live_query_search)
  SearchView liveQuerySearch;
  @BindView(R.id.dialog_fragment_live_query_no_items)
  TextView noMatchesTextView;

  private LiveQueryAdapter<M, ? extends RecyclerView.ViewHolder> liveQueryAdapter;
  private LivequeryChooserDialogSearchFilter<M> searchFilter;
  /**
   * Set only when the supplied adapter also implements SearchHitHighlightableAdapter; otherwise it
   * stays null and no highlighting happens.
   */
  private SearchHitHighlightableAdapter searchHitHighlightableAdapter;
  private ModelNotifier<Notification> notificationModelNotifier;
  private Handler handler;
  private Unbinder unbinder;

  @NonNull
  public static <M extends Document> LiveQueryChooserDialog<M> newInstance(@ColorInt int color, @StringRes int title) {
    final ch.abacus.android.abaorder.util.android.widget.dialog.LiveQueryChooserDialog<M> dialog = new ch.abacus.android.abaorder.util.android.widget.dialog.LiveQueryChooserDialog<>();

    final Bundle args = new Bundle();
    args.putInt(COLOR_KEY, color);
    args.putInt(TITLE_KEY, title);
    dialog.setArguments(args);

    return dialog;
  }

  /**
   * This may run before or after the view exists. If the RecyclerView is already bound, the
   * adapter is attached right away; otherwise onViewCreated attaches it.
   */
  public void setLiveQueryAdapter(@Nullable LiveQueryAdapter<M, ? extends RecyclerView.ViewHolder> liveQueryAdapter,
                                  @Nullable LivequeryChooserDialogSearchFilter<M> searchFilter,
                                  @Nullable ModelNotifier<Notification> notificationModelNotifier) {
    this.liveQueryAdapter = liveQueryAdapter;
    this.searchFilter = searchFilter;
    this.notificationModelNotifier = notificationModelNotifier;
    if(notificationModelNotifier != null){
      this.notificationModelNotifier.setListener(modelListener);
    }

    if (liveQueryAdapter instanceof SearchHitHighlightableAdapter) {
      searchHitHighlightableAdapter = (SearchHitHighlightableAdapter) liveQueryAdapter;
    }

    if (liveQueryRecyclerview != null) {
      liveQueryRecyclerview.setAdapter(liveQueryAdapter);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The Handler uses the main looper, so the debounced filter always runs on the UI thread.
    handler = new Handler(getContext().getMainLooper());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Any configuration change closes the sheet instead of rebuilding it for the new
    // configuration.
    dismiss();
  }

  @Override
  @NonNull
  public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
    final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    // The sheet view can only be looked up once the dialog is shown. In landscape, the collapsed
    // step is skipped so the sheet opens fully expanded.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface iface) {
        final FrameLayout bottomSheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        if (LiveQueryChooserDialog.this.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          behavior.setSkipCollapsed(true);
          behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
      }
    });
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.dialog_fragment_live_query_chooser, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    toolbar.setBackgroundColor(getColor());
    toolbar.setTitle(getTitle());

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    liveQuerySearch.setIconifiedByDefault(false);
    liveQuerySearch.setOnQueryTextListener(new SearchViewOnQueryListener());

    liveQueryRecyclerview.setHasFixedSize(false);
    liveQueryRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    liveQueryRecyclerview.setAdapter(liveQueryAdapter);

    // Only onChanged is handled, so the toggling below happens only on whole-data-set
    // notifications.
    liveQueryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        if (noMatchesTextView == null || liveQueryRecyclerview == null) {
          return;
        }

        final boolean isDataEmpty = liveQueryAdapter.getItemCount() == 0;

        // Visibility changes only when it needs to flip; empty data with the message already
        // visible does nothing.
        if (isDataEmpty && noMatchesTextView.getVisibility() == View.GONE) {
          noMatchesTextView.setVisibility(View.VISIBLE);
          liveQueryRecyclerview.setVisibility(View.GONE);
        } else if (!isDataEmpty && liveQueryRecyclerview.getVisibility() == View.GONE) {
          noMatchesTextView.setVisibility(View.GONE);
          liveQueryRecyclerview.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    final FrameLayout bottomSheet = getDialog().findViewById(android.support.design.R.id.design_bottom_sheet);
    final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
    // The container's own background is cleared, so only the inflated layout's background is seen.
    bottomSheet.setBackgroundColor(Color.TRANSPARENT);

    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          // Dragging the sheet fully down cancels the dialog.
          getDialog().cancel();
        }
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        // 0.9999 stands for fully expanded, allowing for float rounding. On reaching it, the
        // toolbar starts one toolbar height above its place, transparent, and slides and fades in
        // over 300 ms. It is hidden again as soon as the sheet is dragged below that point.
        if (toolbar.getVisibility() == View.INVISIBLE && slideOffset >= 0.9999) {
          toolbar.setAlpha(0.0f);
          toolbar.setY(-1.0f * toolbar.getHeight());
          toolbar.setVisibility(View.VISIBLE);
          toolbar.animate()
              .alpha(1.0f)
              .translationY(0.0f)
              .setDuration(SEARCH_DELAY)
              .start();
        } else if (toolbar.getVisibility() == View.VISIBLE && slideOffset < 0.9999) {
          toolbar.setVisibility(View.INVISIBLE);
        }
      }
    });

    if(notificationModelNotifier != null) {
      // The notifier is started again on every resume but stopped only in onDestroyView.
      notificationModelNotifier.start(getActivity());
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();

    if (liveQueryAdapter != null) {
      liveQueryAdapter.stop();
    }

    if (notificationModelNotifier != null) {
      notificationModelNotifier.stop();
    }
  }

  @ColorInt
  private int getColor() {
    // Without arguments, meaning the dialog was not created through newInstance, it falls back to
    // transparent and to a title id of 0.
    if (getArguments() == null) {
      return Color.TRANSPARENT;
    }

    return getArguments().getInt(COLOR_KEY);
  }

  @StringRes
  private int getTitle() {
    if (getArguments() == null) {
      return 0;
    }

    return getArguments().getInt(TITLE_KEY);
  }

  private class SearchViewOnQueryListener implements SearchView.OnQueryTextListener {
    @Override
    public boolean onQueryTextChange(String newText) {
      // An empty query shows a generic message; otherwise the message quotes the query, such as
      // "abc".
      if (StringUtils.isEmpty(newText)) {
        noMatchesTextView.setText(R.string.message_no_search_results);
      } else {
        noMatchesTextView.setText(getString(R.string.message_your_search_has_no_matches, newText));
      }

      if (searchHitHighlightableAdapter != null) {
        searchHitHighlightableAdapter.setSearchQuery(newText);
      }

      // The change must be checked before setSearchQuery stores the new text; otherwise the filter
      // would compare the text with itself and report no change.
      final boolean hasSearchQueryChanged = searchFilter != null && searchFilter.hasSearchQueryChanged(newText);

      if (hasSearchQueryChanged) {
        // Removing the pending run and posting it again is the debounce. Typing "a", "ab" and
        // "abc" within 300 ms filters only once, 300 ms after "abc".
        handler.removeCallbacks(queryFilterRunnable);
      }

      if (searchFilter != null) {
        searchFilter.setSearchQuery(newText);
      }

      if (hasSearchQueryChanged) {
        handler.postDelayed(queryFilterRunnable, SEARCH_DELAY);
      }

      return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
      // Returning false leaves submit handling to the SearchView's default behavior.
      return false;
    }
  }

  private final Runnable queryFilterRunnable = new Runnable() {
    @Override
    public void run() {
      Log.d(TAG, "Run query filter");

      // With no query left, the filter is removed so the adapter shows its unfiltered items.
      if (searchFilter != null && searchFilter.hasSearchQuery()) {
        liveQueryAdapter.setFilter(searchFilter);
      } else {
        liveQueryAdapter.setFilter(null);
      }
    }
  };

  private final ModelNotifier.ModelListener modelListener = new ModelNotifier.ModelListener() {
    @Override
    public void modelChanged() {
      final Notification notification = notificationModelNotifier.getModel();

      // The last-successful-sync time is formatted from getStaleSince. A reason not listed below
      // leaves the earlier headline text as it was.
      String message = PrettyDateTimeFormatter.getPrettyDateTime(getContext(), notification.getStaleSince());

      if (notification.getReason() == Notification.Reason.STALE_ABLAUFS) {
        cloudNotificationMessageText.setText(getString(R.string.notification_message_ablaufs_could_not_be_synchronized));
      } else if (notification.getReason() == Notification.Reason.STALE_CUSTOMERS) {
        cloudNotificationMessageText.setText(getString(R.string.notification_message_customers_could_not_be_synchronized));
      } else if (notification.getReason() == Notification.Reason.STALE_PROJECTS) {
        cloudNotificationMessageText.setText(getString(R.string.notification_message_projects_could_not_be_synchronized));
      }

      cloudNotificationMessageDetails.setText(getString(R.string.notification_message_last_successful_sync, message));
      cloudNotification.setVisibility(View.VISIBLE);
    }

    @Override
    public void modelNotExist() {
      // The banner is hidden while no notification model exists.
      cloudNotification.setVisibility(View.GONE);
    }
  };
}
