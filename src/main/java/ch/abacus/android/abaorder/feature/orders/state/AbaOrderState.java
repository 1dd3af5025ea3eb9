/*
 * Derives one app-wide sync state from the login and replication managers and reports it to a
 * ChangeListener. While resumed, a local broadcast about replication changes recomputes the state,
 * and a changed state is delivered through notifyState, which maps each state to one listener
 * callback. For the offline and stopped states, the callback can be held back until the condition
 * has lasted notifyDelayMillis, using one runnable on a Handler that is rescheduled or cancelled.
 * Calls to onResume and onPause must bracket the active period, so the receiver is registered and
 * pending notifications are dropped.
 */
package ch.abacus.android.abaorder.feature.orders.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;

import org.apache.commons.lang3.StringUtils;

public class AbaOrderState {

    private static final String TAG = AbaOrderState.class.getName();

    @NonNull
    private final ChangeListener changeListener;

    @NonNull
    private final LoginManager loginManager;

    @NonNull
    private final ReplicationManager couchbaseLiteReplicationManager;

    private final Context context;

    private enum State {
        UNKNOWN,
        LOGGED_OUT,
        OFFLINE,
        SYNC_UNAVAILABLE_STOPPED,
        SYNC_ERROR,
        SYNC_COMPLETE,
        RUNNING
    }

    public interface ChangeListener {
        void updateProgress();
        void isSyncUnavailable();
        void isOffline();
        void isLoggedOut();
        void isRunning();
        void syncComplete();
    }

    private BroadcastReceiver couchbaseLiteBroadcastReceiver;

    /**
     * Last computed state. It starts as UNKNOWN, which getCurrentState never returns and
     * notifyState maps to no callback, so the first checkState after construction always counts as
     * a change.
     */
    private State abaOrderState = State.UNKNOWN;
    private final Handler handler;
    private long notifyDelayMillis = 0L;
    /**
     * One runnable is reused for delayed notifications, so removeCallbacks cancels any pending one
     * and at most one is queued.
     */
    private final Runnable notifierRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Delayed abaorder state notification.");
            notifyState();
        }
    };

    public AbaOrderState(@NonNull Context context,
                         @NonNull ChangeListener changeListener,
                         @NonNull LoginManager loginManager,
                         @NonNull ReplicationManager couchbaseLiteReplicationManager) {
        this.context = context;
        // Handler() binds to the constructing thread's Looper, so delayed notifications run on
        // that thread.
        this.handler = new Handler();
        this.changeListener = changeListener;
        this.loginManager = loginManager;
        this.couchbaseLiteReplicationManager = couchbaseLiteReplicationManager;
        setupCouchbaseLiteBroadcastReceiver();
    }

    /**
     * Set a delay in order to call the appropriate observer after a timeout and not immediatly
     *
     * @param notifyDelayMillis time to wait before calling the observer if the state does not change
     */
    public void setDelay(long notifyDelayMillis) {
        this.notifyDelayMillis = notifyDelayMillis;
    }

    public void onResume() {
        LocalBroadcastManager.getInstance(context).registerReceiver(couchbaseLiteBroadcastReceiver, new IntentFilter(ReplicationManager.BROADCAST_REPLICATION_STATE_CHANGED));
        checkState();
        // checkState only notifies on a change, so this call re-delivers the current state after
        // every resume.
        notifyState();
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(couchbaseLiteBroadcastReceiver);
        // Cancels a pending delayed notification so the listener gets no callbacks while paused.
        removeScheduledDelayedNotification();
    }

    public State getState() {
        return abaOrderState;
    }

    private boolean checkState() {
        State currentState = getCurrentState();

        // Update the progress view
        changeListener.updateProgress();

        if (this.abaOrderState == currentState) {
            return false;
        }

        this.abaOrderState = currentState;

        notifyState();

        Log.d(TAG, "AbaOrder state is " + this.abaOrderState.toString());
        return true;
    }

    /**
     * Checks the conditions in priority order: logged out, offline, back-off running, errors, then
     * idle replications. The first one that holds wins, and RUNNING is the fallback.
     */
    @NonNull
    private State getCurrentState() {
        // As soon as the user is not logged in, we ignore all other possible states

        if (!loginManager.isLoggedIn()) {
            return State.LOGGED_OUT;
        }

        // Logged in

        if (couchbaseLiteReplicationManager.isOffline()) {
            return State.OFFLINE;
        }

        if (couchbaseLiteReplicationManager.isBackOffRunning()) {
            return State.SYNC_UNAVAILABLE_STOPPED;
        }

        if (couchbaseLiteReplicationManager.hasErrors()) {
            return State.SYNC_ERROR;
        }

        if (couchbaseLiteReplicationManager.areReplicationsIdle()) {
            return State.SYNC_COMPLETE;
        }

        return State.RUNNING;
    }

    private void notifyState() {
        // Clears any pending delayed call first, so a new notification replaces an older scheduled
        // one.
        removeScheduledDelayedNotification();
        if (State.LOGGED_OUT == abaOrderState) {
            changeListener.isLoggedOut();
        } else if (State.OFFLINE == abaOrderState) {
            // Offline is reported only once a replication has been offline for notifyDelayMillis;
            // otherwise a retry is scheduled for the remaining time. For example, a delay of 5000
            // and offlineSince() of 2000 schedules a retry in 3000 ms, when the state is read
            // again.
            if (couchbaseLiteReplicationManager.isAtLeastOneReplicationOfflineSince(notifyDelayMillis)) {
                changeListener.isOffline();
            } else {
                // Try again later
                notifyIn(notifyDelayMillis - couchbaseLiteReplicationManager.offlineSince());
            }
        } else if (State.SYNC_UNAVAILABLE_STOPPED == abaOrderState) {
            // Same waiting rule as the offline branch, using the stopped time instead.
            if (couchbaseLiteReplicationManager.isAtLeastOneReplicationStoppedSince(notifyDelayMillis)) {
                changeListener.isSyncUnavailable();
            } else {
                Log.d(TAG, "Stopped since " + couchbaseLiteReplicationManager.stoppedSince());
                // Try again later
                notifyIn(notifyDelayMillis - couchbaseLiteReplicationManager.stoppedSince());
            }
        } else if (State.SYNC_ERROR == abaOrderState) {
            // A sync error uses the same callback as a stopped sync, but it is reported at once
            // without waiting.
            changeListener.isSyncUnavailable();
        } else if (State.SYNC_COMPLETE == abaOrderState) {
            changeListener.syncComplete();
        } else if (State.RUNNING == abaOrderState) {
            changeListener.isRunning();
        }
    }

    private void notifyIn(long millis) {
        Log.d(TAG, "Setup delayed notification in " + millis + " ms.");
        handler.postDelayed(notifierRunnable, millis);
    }

    private void removeScheduledDelayedNotification() {
        Log.d(TAG, "Removed delayed notification.");
        handler.removeCallbacks(notifierRunnable);
    }

    private void setupCouchbaseLiteBroadcastReceiver() {
        couchbaseLiteBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent intent) {
                // The extra is read under the same key as the action, and only a non-empty value
                // triggers a recheck.
                String message = intent.getStringExtra(ReplicationManager.BROADCAST_REPLICATION_STATE_CHANGED);
                if (StringUtils.isNotEmpty(message)) {
                    checkState();
                }
            }
        };
    }

}
