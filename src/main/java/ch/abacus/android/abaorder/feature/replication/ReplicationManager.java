/*
 * Keeps one Couchbase Lite database open at a time, named after the active account's user subject.
 * It runs a continuous push and a continuous pull replication of that database against the
 * document store URL from the account repository. Start and stop requests set a started flag; when
 * a replication stops while started, a main-thread handler retries after a back-off, and any
 * start, stop or database switch cancels that retry. Idle states record the last pushed sequence
 * on the account, which hasLocalChanges() compares with the database. The database and start/stop
 * methods are synchronized on this object, as is the status handling in stateChanged; the status
 * getters are not.
 */
package ch.abacus.android.abaorder.feature.replication;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AbacusCloudAccount;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.util.couchbaselite.CouchbaseLiteReplication;
import ch.abacus.android.abaorder.util.network.BackOff;
import ch.abacus.android.abaorder.util.network.SimpleExponentialBackOff;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.Locale;

/**
 * Owns the main database, one per AbaSky account, and its continuous push and pull replication
 * with the account's document store. Every state change is sent as a local broadcast.
 */
public class ReplicationManager implements CouchbaseLiteReplication.ChangeListener {

    private static final String TAG = ReplicationManager.class.getName();

    /**
     * The action and the extra key share this value. The extra holds a state string: "started",
     * "stopped", "progress" or a ReplicationStatus name.
     */
    public static final String BROADCAST_REPLICATION_STATE_CHANGED = TAG + ":replicationStateChanged";

    private static final String DATABASE_PREFIX = "abaorder";

    private final Context context;
    private final Manager manager;
    private final AccountRepository accountRepository;
    private final ConfigurationManager configurationManager;

    private final CouchbaseLiteReplication pushReplication = new CouchbaseLiteReplication();
    private final CouchbaseLiteReplication pullReplication = new CouchbaseLiteReplication();

    /**
     * One back-off serves both replications. An idle status from either resets it, and each
     * scheduled retry takes its next delay.
     */
    private final BackOff backOff = new SimpleExponentialBackOff.Builder().build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by stateChanged after a stop. The restart goes through startReplicationManager, which
     * also removes any other pending post of this runnable.
     */
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            backOffRunning = false;
            startReplicationManager();
        }
    };
    /**
     * Set while a retry is posted, so further stop statuses do not queue a second one.
     */
    private boolean backOffRunning;
    /**
     * True from startReplicationManager until stopReplicationManager. Retries and
     * authorizationFinished restart replications only while it is set.
     */
    private boolean started;

    private Database database;

    public ReplicationManager(@NonNull Context context,
                              @NonNull Manager manager,
                              @NonNull OrderManager orderManager,
                              @NonNull AccountRepository accountRepository,
                              @NonNull ConfigurationManager configurationManager) {
        this.context = context;
        this.manager = manager;
        this.accountRepository = accountRepository;
        this.configurationManager = configurationManager;
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // Opens the database of whoever is signed in at construction, or the pre-login database
        // when no account is active.
        setDatabase(account != null ? account.getUserSubject() : null);
    }

    @NonNull
    public synchronized Database getDatabase() {
        return database;
    }

    /**
     * Switches to the database of the given account (null: the one used before any login). The
     * replications stop; the next start runs them on the new database.
     */
    public synchronized void setDatabase(@Nullable String userSubject) {
        final String name = getDatabaseName(userSubject);
        // Switching to the name already open does nothing, so running replications stay alive. For
        // example, subjects "ABC" and "abc" both map to "abaorder_abc" and count as the same
        // database.
        if (database != null && database.getName().equals(name)) {
            return;
        }
        // The replications are bound to the old database, so they are reset before the switch.
        // Nothing restarts them here.
        stopReplications();
        try {
            database = manager.getDatabase(name);
        } catch (CouchbaseLiteException e) {
            // The field is assigned only on success, so after this exception it still refers to
            // the previous database.
            throw new IllegalStateException("Could not open database " + name, e);
        }
        // Views must be registered on each newly opened database before repositories query it. The
        // configuration manager is pointed at the same database.
        CouchbaseLiteView.setupViews(database);
        configurationManager.setDatabase(database);
    }

    public synchronized void deleteDatabase(@NonNull String userSubject) {
        final String name = getDatabaseName(userSubject);
        try {
            final Database existing = manager.getExistingDatabase(name);
            // A null result means this account has no database to delete.
            if (existing == null) {
                return;
            }
            // When the deleted database is the one in use, the replications stop and the field is
            // cleared before delete(). setDatabase then opens a fresh, empty database under the
            // same name, because the cleared field makes its same-name check fail.
            final boolean isCurrent = existing == database;
            if (isCurrent) {
                stopReplications();
                database = null;
            }
            existing.delete();
            if (isCurrent) {
                setDatabase(userSubject);
            }
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Could not delete database " + name, e);
            // If delete() failed after the field was cleared, the database is reopened so that
            // getDatabase() again has one to return.
            if (database == null) {
                setDatabase(userSubject);
            }
        }
    }

    /**
     * True while the database holds changes that the push replication has not yet completed.
     */
    public synchronized boolean hasLocalChanges() {
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // With no active account the pushed sequence counts as 0. For example, last sequence 42
        // against a stored 40 gives true, and 40 against 40 gives false.
        final long pushedSequence = account != null ? account.getLastSuccessfullyCompletedSequenceNumber() : 0L;
        return database.getLastSequenceNumber() > pushedSequence;
    }

    /**
     * Starts both replications against the active account's document store. Without a known URL
     * nothing runs until {@link #authorizationFinished()} brings one.
     */
    public synchronized void startReplicationManager() {
        // Set before the URL check, so a start without a URL still counts as requested and
        // authorizationFinished() completes it later.
        started = true;
        // Starting now makes a pending retry needless (and the back-off state stale).
        handler.removeCallbacks(restartRunnable);
        backOffRunning = false;
        final URL url = accountRepository.getActiveAccountUrl();
        if (url == null) {
            Log.d(TAG, "No document store url, replication waits for authorization.");
            return;
        }
        // The replications are rebuilt when none exist yet or the account's URL changed. Otherwise
        // the existing ones are kept and only restarted if they stopped.
        if (!pushReplication.isSetup() || !url.toExternalForm().equals(pushReplication.getRemoteUrl())) {
            stopReplications();
            pushReplication.setupContinuousReplication(database.createPushReplication(url), this);
            pullReplication.setupContinuousReplication(database.createPullReplication(url), this);
        }
        if (pushReplication.isStopped()) {
            pushReplication.start();
        }
        if (pullReplication.isStopped()) {
            pullReplication.start();
        }
        // Broadcast even when both replications were already running.
        broadcastState("started");
    }

    public synchronized void stopReplicationManager() {
        // Clearing the flag first means a REPLICATION_STOPPED status caused by the reset schedules
        // no retry.
        started = false;
        stopReplications();
        broadcastState("stopped");
    }

    /**
     * A fresh token (and possibly a new document store URL) is in place: replications that had
     * stopped, e.g. on an unauthorized reply, run again.
     */
    public synchronized void authorizationFinished() {
        // Does nothing unless a start was requested and not stopped since.
        if (started) {
            startReplicationManager();
        }
    }

    public boolean isOffline() {
        return pushReplication.isOffline() || pullReplication.isOffline();
    }

    public boolean isBackOffRunning() {
        return backOffRunning;
    }

    public boolean hasErrors() {
        return pushReplication.getLastError() != null || pullReplication.getLastError() != null;
    }

    public boolean areReplicationsIdle() {
        return pushReplication.isIdle() && pullReplication.isIdle();
    }

    /**
     * A replication counts only while it is offline. For example, push offline since 1000 with
     * pull online gives true for millis 900 and false for 1100.
     */
    public boolean isAtLeastOneReplicationOfflineSince(long millis) {
        return (pushReplication.isOffline() && pushReplication.offlineSince() >= millis)
                || (pullReplication.isOffline() && pullReplication.offlineSince() >= millis);
    }

    public long offlineSince() {
        // Takes the later of the two times, whether or not each replication is offline now.
        return Math.max(pushReplication.offlineSince(), pullReplication.offlineSince());
    }

    public boolean isAtLeastOneReplicationStoppedSince(long millis) {
        return (pushReplication.isStopped() && pushReplication.stoppedSince() >= millis)
                || (pullReplication.isStopped() && pullReplication.stoppedSince() >= millis);
    }

    public long stoppedSince() {
        return Math.max(pushReplication.stoppedSince(), pullReplication.stoppedSince());
    }

    @Override
    public void stateChanged(Replication.ReplicationStatus replicationStatus) {
        synchronized (this) {
            if (replicationStatus == Replication.ReplicationStatus.REPLICATION_IDLE) {
                // Either replication going idle resets the shared back-off, so the next retry
                // starts again from its first delay.
                backOff.reset();
                // What the pull brought in is on the server already: with both replications idle,
                // nothing waits to be pushed.
                if (areReplicationsIdle()) {
                    pushStateIdle(database.getLastSequenceNumber());
                }
            } else if (replicationStatus == Replication.ReplicationStatus.REPLICATION_STOPPED && started && !backOffRunning) {
                // A stopped continuous replication does not come back by itself: retry later.
                backOffRunning = true;
                // The delay comes from the shared back-off, and only an idle status resets it.
                handler.postDelayed(restartRunnable, backOff.nextBackOffMillis());
            }
        }
        // Sent outside the lock, for every status, including the ones handled above.
        broadcastState(replicationStatus.toString());
    }

    @Override
    public void updateProgress() {
        broadcastState("progress");
    }

    /**
     * Everything up to this sequence has been pushed; remembered on the account for
     * {@link #hasLocalChanges()}.
     */
    @Override
    public void pushStateIdle(long lastSequence) {
        final AbacusCloudAccount account = accountRepository.getActiveAccount();
        // The account document is written only when the sequence changed, so repeated idle states
        // cause no extra writes.
        if (account != null && account.getLastSuccessfullyCompletedSequenceNumber() != lastSequence) {
            account.setLastSuccessfullyCompletedSequenceNumber(lastSequence);
            accountRepository.updateDocument(account);
        }
    }

    private void stopReplications() {
        // Every caller holds the lock. Cancelling the pending retry here keeps it from restarting
        // replications after a stop or a database switch.
        handler.removeCallbacks(restartRunnable);
        backOffRunning = false;
        // Only replications that were set up are reset; before the first start with a URL, neither
        // is.
        if (pushReplication.isSetup()) {
            pushReplication.reset();
        }
        if (pullReplication.isSetup()) {
            pullReplication.reset();
        }
    }

    private void broadcastState(@NonNull String state) {
        final Intent intent = new Intent(BROADCAST_REPLICATION_STATE_CHANGED);
        intent.putExtra(BROADCAST_REPLICATION_STATE_CHANGED, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Database names allow lower-case letters, digits and _$()+-/ only.
     */
    @NonNull
    private static String getDatabaseName(@Nullable String userSubject) {
        if (userSubject == null) {
            return DATABASE_PREFIX;
        }
        // After lower-casing, every character outside the allowed set becomes an underscore. For
        // example, "User.Name@X" gives "abaorder_user_name_x".
        return DATABASE_PREFIX + "_" + userSubject.toLowerCase(Locale.US).replaceAll("[^a-z0-9_$()+\\-/]", "_");
    }
}
