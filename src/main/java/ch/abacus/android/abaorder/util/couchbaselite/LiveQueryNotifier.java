package ch.abacus.android.abaorder.util.couchbaselite;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;

/**
 * The LiveQueryNotifier is a very basic wrapper to listen to changes in a {@link com.couchbase.lite.LiveQuery}
 * and notify registered listener. It takes care of executing on the UI thread or another one
 * if specified in the {@link #start()} method.
 * </p>
 * The implementing class has to implement {@link #notifyDataSetChanged(QueryEnumerator)}, the rest is taken care of.
 */
public abstract class LiveQueryNotifier {
    private LiveQuery liveQuery;
    private QueryEnumerator enumerator;

    public void start(@NonNull final Activity activity) {
        start(activity, null);
    }

    public void start() {
        start(null, new Handler());
    }

    /**
     * Without an activity, callbacks go to a Handler made in start(), which needs a Looper on the
     * calling thread. Nothing happens unless setQuery() ran first.
     */
    private void start(final Activity activity, final Handler handler) {
        enumerator = null;
        if (liveQuery != null) {
            // A new listener is added on each start() and none is removed in stop(), so starting
            // the same query repeatedly stacks listeners.
            liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
                @Override
                public void changed(final LiveQuery.ChangeEvent event) {
                    // Only react to events sent by the registered live query
                    if (!event.getSource().equals(liveQuery)) {
                        return;
                    }

                    final Runnable onChanged = new Runnable() {
                        @Override
                        public void run() {
                            // The enumerator is set on the delivery thread just before notifying,
                            // so the subclass sees the rows on that thread.
                            enumerator = event.getRows();
                            notifyDataSetChanged(enumerator);
                        }
                    };

                    if (activity != null) {
                        activity.runOnUiThread(onChanged);
                    } else {
                        handler.post(onChanged);
                    }

                }
            });
            liveQuery.start();
        }
    }

    public void stop() {
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    protected void setQuery(final Query query) {
        this.liveQuery = query.toLiveQuery();
    }

    protected abstract void notifyDataSetChanged(QueryEnumerator enumerator);
}
