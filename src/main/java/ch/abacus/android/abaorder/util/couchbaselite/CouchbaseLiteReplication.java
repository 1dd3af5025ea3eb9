/*
 * Wraps one continuous Couchbase Lite replication. The wrapper registers itself as the
 * replication's change listener and uses each event to track when offline and stopped periods
 * began, to remember errors, and to forward status changes, progress and push-idle points to one
 * optional listener. setupContinuousReplication must run before start; reset undoes it by removing
 * the listener, stopping and dropping the replication. The status and count getters treat a
 * missing replication as stopped with zero changes.
 */
package ch.abacus.android.abaorder.util.couchbaselite;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.couchbase.lite.replicator.Replication;
import com.crashlytics.android.Crashlytics;

/**
 * The CouchbaseLiteReplication wrapper adds some basic functionality like retaining some intermediate states
 * and information about the actual state of a {@link Replication}.
 */
public class CouchbaseLiteReplication implements Replication.ChangeListener {
    private static final String TAG = CouchbaseLiteReplication.class.getName();

    @Nullable
    private Replication replication;
    @Nullable
    private ChangeListener changeListener;

    /**
     * Wall-clock millis when the OFFLINE status began; 0 while not offline or after start.
     */
    private long offlineSinceMillis;
    /**
     * Wall-clock millis when the stopped period began; 0 means not yet recorded, and an IDLE event
     * clears it back to 0.
     */
    private long stoppedSinceMillis;

    /**
     * Status seen at the previous event; changed() compares against it to detect transitions.
     */
    private Replication.ReplicationStatus lastReplicationStatus;
    /**
     * Error of the latest event received while ACTIVE, possibly null; this is what getLastError
     * returns.
     */
    private Throwable lastActiveError;
    /**
     * Last replication error sent to Crashlytics. It is compared by identity, so each distinct
     * error object is logged once.
     */
    private Throwable lastReplicationError;

    /**
     * stateChanged fires on each status transition, updateProgress on events that stay ACTIVE, and
     * pushStateIdle on every IDLE event of a push replication with the local database's last
     * sequence number.
     */
    public interface ChangeListener {
        void stateChanged(Replication.ReplicationStatus replicationStatus);

        void updateProgress();

        void pushStateIdle(long lastSequence);
    }

    public void setupContinuousReplication(@NonNull final Replication replication, @Nullable final ChangeListener listener) {
        // Starts in the stopped state with the clock set now, so stoppedSince counts from setup
        // until an IDLE event clears it.
        this.lastReplicationStatus = Replication.ReplicationStatus.REPLICATION_STOPPED;
        this.stoppedSinceMillis = System.currentTimeMillis();

        this.replication = replication;
        this.replication.setContinuous(true);
        this.replication.addChangeListener(this);

        this.changeListener = listener;
    }

    /**
     * Reset the set up {@link Replication} and the corresponding states.
     */
    public void reset() {
        this.offlineSinceMillis = 0;
        this.stoppedSinceMillis = 0;
        this.changeListener = null;

        this.replication.removeChangeListener(this);
        stop();
        this.replication = null;
    }

    public boolean isSetup() {
        return this.replication != null;
    }

    public void start() {
        if (this.replication == null) {
            throw new IllegalStateException("Replication is not setup");
        }

        // Clears any earlier offline time so offlineSince starts fresh.
        offlineSinceMillis = 0;
        this.replication.start();
    }

    public void stop() {
        this.replication.stop();
    }

    public boolean isStopped() {
        return this.replication == null || !this.replication.isRunning();
    }

    public boolean isOffline() {
        return this.replication != null && this.replication.getStatus() == Replication.ReplicationStatus.REPLICATION_OFFLINE;
    }

    public boolean isIdle() {
        return this.replication != null && this.replication.getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE;
    }

    public String getRemoteUrl() {
        return this.replication.getRemoteUrl().toExternalForm();
    }

    public long offlineSince() {
        // Elapsed millis in the current offline period, e.g. offline at 1000 and now 4000 gives
        // 3000; 0 when not offline.
        return isOffline() ? System.currentTimeMillis() - offlineSinceMillis : 0;
    }

    public long stoppedSince() {
        // Elapsed millis since the recorded stop time, or 0 while running.
        return isStopped() ? System.currentTimeMillis() - stoppedSinceMillis : 0;
    }

    public Throwable getLastError() {
        return lastActiveError;
    }

    public int getCompletedChangesCount() {
        return this.replication == null ? 0 : this.replication.getCompletedChangesCount();
    }

    public int getChangesCount() {
        return this.replication == null ? 0 : this.replication.getChangesCount();
    }

    public Replication.ReplicationStatus getStatus() {
        return this.replication == null ? Replication.ReplicationStatus.REPLICATION_STOPPED : this.replication.getStatus();
    }

    private boolean isPush() {
        return !this.replication.isPull();
    }

    private String getDirection() {
        return this.replication.isPull() ? "pull" : "push";
    }

    @Override
    public void changed(final Replication.ChangeEvent event) {
        Throwable replicationError = this.replication.getLastError();
        // A new error object replaces the remembered one even when it is null, so a later return
        // of any error is logged again.
        if (lastReplicationError != replicationError) {
            lastReplicationError = replicationError;
            if (lastReplicationError != null) {
                Crashlytics.logException(this.replication.getLastError());
            }
        }

        Log.d(TAG, getDirection() + " Completed changes count " + this.replication.getCompletedChangesCount() + " changes count " + this.replication.getChangesCount());
        // Each ACTIVE event overwrites the stored error, so an error-free ACTIVE event clears it.
        if (this.replication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE) {
            lastActiveError = event.getError();
        }

        if (event.getError() != null) {
            Log.d(TAG, getDirection() + " " + this.replication.getStatus() + " " + event.getError().getMessage());
        }

        // Notify the listener whenever the push replication is idle
        if (isPush() && this.changeListener != null && Replication.ReplicationStatus.REPLICATION_IDLE == this.replication.getStatus()) {
            // Fires on every IDLE push event, not only on the transition into IDLE.
            this.changeListener.pushStateIdle(this.replication.getLocalDatabase().getLastSequenceNumber());
        }

        // On a transition, the offline time is cleared when leaving OFFLINE before the new status
        // is stored, and set when entering it. For example, OFFLINE→ACTIVE gives 0, and
        // ACTIVE→OFFLINE gives now.
        if (this.replication.getStatus() != lastReplicationStatus) {
            if (lastReplicationStatus == Replication.ReplicationStatus.REPLICATION_OFFLINE) {
                offlineSinceMillis = 0;
            }
            lastReplicationStatus = this.replication.getStatus();
            if (lastReplicationStatus == Replication.ReplicationStatus.REPLICATION_OFFLINE) {
                offlineSinceMillis = System.currentTimeMillis();
            }
            // Only set when 0, so an earlier stop time, such as the one from setup, is kept.
            if (lastReplicationStatus == Replication.ReplicationStatus.REPLICATION_STOPPED && stoppedSinceMillis == 0) {
                stoppedSinceMillis = System.currentTimeMillis();
            }

            Log.d(TAG, "Replication " + getDirection() + " status " + lastReplicationStatus.toString());
            if (this.changeListener != null) {
                this.changeListener.stateChanged(lastReplicationStatus);
            }
        } else if (this.replication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE && this.changeListener != null) {
            // Progress is only reported while the status stays ACTIVE; transitions go through
            // stateChanged instead.
            this.changeListener.updateProgress();
        }

        if (this.replication.getStatus() == Replication.ReplicationStatus.REPLICATION_IDLE) {
            // Clearing here lets the next STOPPED transition record a fresh stop time.
            stoppedSinceMillis = 0;
        }
    }

}
