/*
 * Keeps one process-wide registry of asynchronous tasks and ties each task to the lifecycle of an
 * Android Activity. The manager follows every activity through Application lifecycle callbacks and
 * keeps its current state in a shared AtomicInteger. Each scheduled task is wrapped in a proxy
 * listener that is registered by UUID and handed to an AsyncTaskExecutor. The proxy snapshots the
 * task's descriptor on each executor callback and posts events to global TaskListeners, and to the
 * caller's listener, on the main thread. A scoped task counts as cancelled once its activity's
 * state drops below the task's scope, and callbacks to its listener are dropped once that activity
 * is destroyed or abandoned.
 */
package ch.abacus.android.lib.manager.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.lib.util.concurrent.AsyncTaskExecutor;
import ch.abacus.android.lib.util.concurrent.ExecutionListener;
import ch.abacus.android.lib.util.concurrent.Task;

import com.google.common.collect.MapMaker;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Obtain the singleton through register or instance; the constructor is private and must run
 * before any activity is created, or modState and onActivityDestroyed will find no entry and log a
 * missing state.
 */
public class TaskManager {

    // region: [Private Constants]

    private static final int LIFECYCLE_STATE_DESTROYED = -1;
    /**
     * States are ordered numbers, so scope checks are plain comparisons (state >= scope.value);
     * several states share a value, so e.g. PAUSED and STARTED both read as 2 and STOPPED reads as
     * CREATED (1).
     */
    private static final int LIFECYCLE_STATE_INSTANTIATED = -1;
    private static final int LIFECYCLE_STATE_ABANDONED = -2;
    private static final int LIFECYCLE_STATE_CREATED = 1;
    private static final int LIFECYCLE_STATE_PAUSED = 2;
    private static final int LIFECYCLE_STATE_STARTED = 2;
    private static final int LIFECYCLE_STATE_RESUMED = 3;
    private static final int LIFECYCLE_STATE_STOPPED = 1;

    /**
     * Used as the log tag wherever no activity class name is at hand.
     */
    private static final String TAG = TaskManager.class.getName();

    // endregion

    // region: [Private Static Fields]

    private static TaskManager instance;

    // endregion

    // region: [Private Fields]

    private final Map<UUID, AsyncExecutionListener> tasks =
            new MapMaker().weakValues().concurrencyLevel(4).makeMap();
    /**
     * Copy-on-write so the main-thread loops that deliver events can iterate while listeners are
     * added or removed from other threads.
     */
    private final Set<TaskListener> taskListeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed weakly by activity; each value is the live state object shared with that activity's
     * scoped listeners, and writers lock on the map itself.
     */
    private final Map<Object, AtomicInteger> owners =
            new WeakHashMap<>();
    /**
     * Replaced on each resume; holding the activity weakly lets it be collected even if a pause is
     * never seen.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Every task in scheduleTaskInternal goes through this executor; it returns the future that
     * cancel later uses.
     */
    private final AsyncTaskExecutor asyncTaskExecutor = new AsyncTaskExecutor(16);

    /**
     * Bound to the main looper; every event and every forwarded listener call is posted here, so
     * they arrive in posting order on the UI thread.
     */
    private final Handler handler;

    // endregion

    // region: [Lifecycle]

    public static synchronized TaskManager register(Application context) {
        // Only the first call's Application is used; later contexts are ignored.
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    /**
     * Same as register, including creating the instance on first use.
     */
    public static TaskManager instance(Application context) {
        return register(context);
    }

    /**
     * Registers the callbacks that keep owners up to date, then creates the main-thread handler.
     */
    private TaskManager(final Application context) {
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A fresh state object per creation, so tasks scheduled for an earlier instance
                // keep their own object and do not see the new activity's states.
                AtomicInteger state = new AtomicInteger(LIFECYCLE_STATE_CREATED);
                AtomicInteger previousState;
                synchronized (owners) {
                    // A previous value means this same Activity object was created again without a
                    // destroy in between.
                    previousState = owners.put(activity, state);
                }
                if (previousState != null) {
                    if (savedInstanceState != null) {
                        Log.e(activity.getClass().getName(), "recreated from saved state");
                    } else {
                        Log.e(activity.getClass().getName(), "recreated");
                    }
                    // ABANDONED (-2) is below every scope and below CREATED, so tasks tied to the
                    // old state object count as cancelled and stop receiving callbacks.
                    previousState.set(LIFECYCLE_STATE_ABANDONED);
                } else {
                    if (savedInstanceState != null) {
                        Log.d(activity.getClass().getName(), "created from saved state");
                    } else {
                        Log.d(activity.getClass().getName(), "created");
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(activity.getClass().getName(), "started");
                modState(activity, LIFECYCLE_STATE_STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(activity.getClass().getName(), "resumed");
                modState(activity, LIFECYCLE_STATE_RESUMED);
                // Set only on resume, so getCurrentActivity yields an activity that is in the
                // foreground.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(activity.getClass().getName(), "paused");
                modState(activity, LIFECYCLE_STATE_PAUSED);
                // Clears only if the pausing activity is still the current one; a newer activity
                // that already resumed stays current.
                if (currentActivity.get() == activity) {
                    currentActivity.clear();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(activity.getClass().getName(), "stopped");
                modState(activity, LIFECYCLE_STATE_STOPPED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(activity.getClass().getName(), "destroyed");
                AtomicInteger state;
                synchronized (owners) {
                    state = owners.remove(activity);
                }
                if (state == null) {
                    Log.e(activity.getClass().getName(), "missing activity state");
                } else {
                    // Marks the object the scoped listeners hold, so their tasks see -1 even
                    // though the map entry is gone.
                    state.set(LIFECYCLE_STATE_DESTROYED);
                }
            }

            // Looks the state up under the map lock, then swaps it atomically; an activity never
            // registered through onActivityCreated is only logged.
            private void modState(Activity activity, int newState) {
                AtomicInteger state;
                synchronized (owners) {
                    state = owners.get(activity);
                }
                if (state != null) {
                    int oldState = state.getAndSet(newState);
                    // Legal moves differ by exactly 1, e.g. RESUMED(3) to PAUSED(2) or STOPPED(1)
                    // to STARTED(2); any jump, such as CREATED(1) straight to RESUMED(3), is
                    // logged.
                    if (Math.abs(state.get() - oldState)!= 1) {
                        Log.e(activity.getClass().getName(), "invalid state transition");
                    }
                } else {
                    Log.e(TAG, activity.getClass() + " : missing activity state");
                }
            }
        });
        // Created after the callbacks are registered; the callbacks above never touch the handler.
        handler = new Handler(Looper.getMainLooper());
    }

    // endregion

    // region: [Public API]

    public <T> JobBuilder<T> newJob(Activity activity, @NonNull Task<T> task) {
        return new JobBuilder<>(this, activity, task);
    }

    /**
     * Returns the descriptors themselves, not clones, so later changes by running tasks show
     * through.
     */
    public Set<TaskDescriptor> getTasks(LifecycleScope scope, boolean includeSubScopes) {
        Set<TaskDescriptor> result = new HashSet<>();
        for (AsyncExecutionListener asyncExecutionListener : tasks.values()) {
            // Background tasks have a null scope, which contains treats as NONE (-2); with
            // includeSubScopes every scope therefore matches them.
            if (scope.contains(asyncExecutionListener.taskDescriptor.scope, includeSubScopes)) {
                result.add(asyncExecutionListener.taskDescriptor);
            }
        }
        return result;
    }

    /**
     * With scope CREATED and includeSubScopes, tasks scoped to CREATED, INSTANTIATED, NONE and all
     * background tasks are cancelled, while STARTED and RESUMED ones are kept.
     */
    public void cancelAll(LifecycleScope scope,
                          boolean includeSubScopes,
                          boolean mayInterruptIfRunning) {
        for (AsyncExecutionListener asyncExecutionListener : tasks.values()) {
            if (scope.contains(asyncExecutionListener.taskDescriptor.scope, includeSubScopes)) {
                doCancel(asyncExecutionListener, mayInterruptIfRunning);
            }
        }
    }

    public void cancel(TaskDescriptor task, boolean mayInterruptIfRunning) {
        // Missing ids, e.g. tasks that already ended and were removed in onPostExecute, are logged
        // rather than thrown.
        AsyncExecutionListener info = tasks.get(task.id);
        if (info != null) {
            doCancel(info, mayInterruptIfRunning);
        } else {
            Log.e(TAG, "no such task: id=" + task.id);
        }
    }

    public void cancel(UUID[] ids, boolean mayInterruptIfRunning) {
        for (UUID id : ids) {
            AsyncExecutionListener info = tasks.get(id);
            if (info != null) {
                doCancel(info, mayInterruptIfRunning);
            } else {
                Log.e(TAG, "no such task: id=" + id);
            }
        }
    }

    /**
     * Sets the flag first, so a task that has not started yet sees isCancelled true, then cancels
     * the executor's future if one was stored.
     */
    private void doCancel(AsyncExecutionListener asyncExecutionListener,
                          boolean mayInterruptIfRunning) {
        asyncExecutionListener.setCancelled(true);
        ScheduledFuture<?> future = asyncExecutionListener.future;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    public void addTaskListener(TaskListener listener) {
        taskListeners.add(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        taskListeners.remove(listener);
    }

    public Handler getHandler() {
        return handler;
    }

    @Nullable
    public Activity getCurrentActivity() {
        // Returns null when no activity is resumed or the last one has been collected.
        return currentActivity != null ? currentActivity.get() : null;
    }

    @NonNull
    public LifecycleScope getLifeCycleScope(Activity activity) {
        // A state of -1 maps to INSTANTIATED, since that is the scope with value -1; an unknown
        // activity maps to NONE.
        AtomicInteger state = owners.get(activity);
        if (state != null) {
            return LifecycleScope.forState(state.get());
        }
        return LifecycleScope.NONE;
    }

    /**
     * Schedules a task with no owner or scope; it runs whatever the state of any activity.
     */
    public <T> ScheduledFuture<T> scheduleAsyncTask(Task<T> task,
                                                    ExecutionListener<T> executionListener,
                                                    Bundle extras,
                                                    long delay,
                                                    TimeUnit unit) {
        return scheduleTaskInternal(null, null, task, executionListener, extras, delay, unit);
    }

    public <T> ScheduledFuture<T> scheduleAsyncTask(Task<T> task,
                                                    ExecutionListener<T> executionListener,
                                                    Bundle extras) {
        // Zero delay in milliseconds, so the task is queued for immediate execution.
        return scheduleAsyncTask(task, executionListener, extras, 0, TimeUnit.MILLISECONDS);
    }

    public <T> ScheduledFuture<T> scheduleScopedTask(Activity activity,
                                                     LifecycleScope scope,
                                                     Task<T> task,
                                                     ExecutionListener<T> executionListener,
                                                     Bundle extras,
                                                     long delay,
                                                     TimeUnit unit) {
        // Scoped scheduling needs both values, since scheduleTaskInternal would otherwise quietly
        // fall back to a background task.
        if (activity == null || scope == null) {
            throw new NullPointerException("owner and scope cannot be null");
        }
        return scheduleTaskInternal(activity, scope, task, executionListener, extras, delay, unit);
    }

    public <T> ScheduledFuture<T> scheduleScopedTask(Activity activity,
                                                     LifecycleScope scope,
                                                     Task<T> task,
                                                     ExecutionListener<T> executionListener,
                                                     Bundle extras) {
        return scheduleScopedTask(activity, scope, task, executionListener, extras, 0,
                TimeUnit.MILLISECONDS);
    }

    // endregion

    // region: [Nonpublic API]

    <T> ScheduledFuture<T> scheduleTaskInternal(final Activity activity,
                                                final LifecycleScope scope,
                                                Task<T> task,
                                                final ExecutionListener<T> executionListener,
                                                @Nullable final Bundle extras,
                                                long delay,
                                                TimeUnit unit) {
        final AsyncExecutionListener<T> proxyExecutionListener;
        // Only the pair of activity and scope makes a scoped task; if either is null the task is
        // treated as background.
        if (activity != null && scope != null) {
            AtomicInteger state;
            synchronized (owners) {
                state = owners.get(activity);
            }
            // Example: scope RESUMED (3) on a paused activity (2) is refused; an unknown activity
            // is refused too.
            if (state == null || state.get() < scope.value) {
                Log.e(TAG, "task " + task.getClass().getName() +
                        " discarded, owner activity is not in required state '" + scope + "'");
                // Refused tasks are never registered, get no events and never reach the executor;
                // the returned future reports cancelled.
                return new CancelledScheduledFuture<>();
            }
            proxyExecutionListener =
                    new ScopedExecutionListener<>(executionListener, activity, state, scope);
        } else {
            proxyExecutionListener = new BackgroundExecutionListener<>(executionListener);

        }
        // Copied into the descriptor's own Bundle, so later changes to the caller's Bundle are not
        // seen.
        if (extras != null) {
            proxyExecutionListener.taskDescriptor.extras.putAll(extras);
        }
        // Registered before scheduling, so the task can be found and cancelled even if the
        // executor starts it at once.
        tasks.put(proxyExecutionListener.taskDescriptor.id, proxyExecutionListener);
        // Posted before the executor is called, so SCHEDULED always reaches listeners ahead of
        // STARTED or any failure event for the same task.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener listener : taskListeners) {
                    listener.onTaskEvent(
                            TaskListener.Event.SCHEDULED,
                            proxyExecutionListener.taskDescriptor,
                            null, null);
                }
            }
        });
        // The executor calls back into proxyExecutionListener on its own threads; those callbacks
        // hop to the main thread themselves.
        try {
            proxyExecutionListener.future = asyncTaskExecutor
                    .schedule(task, proxyExecutionListener, delay, unit);
        } catch (RejectedExecutionException e) {
            // When scheduling is rejected, listeners get SCHEDULE_REJECTED and then ENDED, in that
            // order, because both go through the same handler.
            if (proxyExecutionListener.future == null) {
                final TaskListener.Event event = TaskListener.Event.SCHEDULE_REJECTED;
                TaskManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                        for (TaskListener listener : taskListeners) {
                            listener.onTaskEvent(event, t, null, null);
                        }
                    }
                });
                TaskManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                        for (TaskListener listener : taskListeners) {
                            listener.onTaskEvent(
                                    TaskListener.Event.ENDED,
                                    t,
                                    null, null);
                        }
                    }
                });
            }
            // Rejection is not rethrown; the caller receives the future field, which is null here
            // because the assignment never completed.
            return proxyExecutionListener.future;
        } catch (Throwable e) {
            // Any other failure produces SCHEDULE_FAILED followed by ENDED before the exception is
            // rethrown to the caller.
            if (proxyExecutionListener.future == null) {
                final TaskListener.Event event = TaskListener.Event.SCHEDULE_FAILED;
                TaskManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                        for (TaskListener listener : taskListeners) {
                            listener.onTaskEvent(event, t, null, null);
                        }
                    }
                });
                TaskManager.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                        for (TaskListener listener : taskListeners) {
                            listener.onTaskEvent(
                                    TaskListener.Event.ENDED,
                                    t,
                                    null, null);
                        }
                    }
                });
            }
            throw e;
        }
        // A null future from the executor is treated as a failure and reported the same way as an
        // exception, but nothing is thrown.
        if (proxyExecutionListener.future == null) {
            final TaskListener.Event event = TaskListener.Event.SCHEDULE_FAILED;
            TaskManager.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(event, t, null, null);
                    }
                }
            });
            TaskManager.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskDescriptor t = proxyExecutionListener.taskDescriptor.clone();
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(
                                TaskListener.Event.ENDED,
                                t,
                                null, null);
                    }
                }
            });
        }
        // Null only in the case just handled; otherwise it is the executor's future, which cancel
        // also uses.
        return proxyExecutionListener.future;
    }

    // endregion

    // region: [Private Inner Classes]

    private abstract class AsyncExecutionListener<T> implements ExecutionListener<T> {

        /**
         * Written once scheduling returns; doCancel skips the future cancel while it is still
         * null.
         */
        protected ScheduledFuture<T> future;
        @Nullable
        protected final ExecutionListener<T> executionListener;
        /**
         * The live descriptor, mutated from executor threads; listeners only ever receive clones
         * taken at callback time.
         */
        protected final TaskDescriptor taskDescriptor;

        /**
         * Draws random UUIDs until one is not already a key in tasks; the first pass never logs
         * because id starts null.
         */
        protected AsyncExecutionListener(@Nullable WeakReference<Activity> owner, @Nullable
                                         ExecutionListener<T> executionListener) {
            this.executionListener = executionListener;

            taskDescriptor = new TaskDescriptor();
            taskDescriptor.owner = owner;
            do {
                if (taskDescriptor.id != null) {
                    Log.e(TAG, "UUID collision: " + taskDescriptor.id);
                }
                taskDescriptor.id = UUID.randomUUID();
            } while (tasks.containsKey(taskDescriptor.id));
        }

        /**
         * Only sets the flag; cancelling the future is left to doCancel.
         */
        public void setCancelled(boolean cancelled) {
            taskDescriptor.cancelled = cancelled;
        }

        @Override
        public boolean isCancelled() {
            // The flag is sticky: once the wrapped listener reports cancelled, it stays set even
            // if that listener later reports false.
            taskDescriptor.cancelled |= executionListener != null && executionListener.isCancelled();
            return taskDescriptor.cancelled;
        }

        @Override
        public void onPreExecute() {
            // Cloned on the calling thread before posting, so listeners see the descriptor as it
            // was when the event happened.
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(TaskListener.Event.STARTED, tempTaskDescriptor, null,
                                null);
                    }
                }
            });
        }

        @Override
        public void onProgressChanged(int progress, int max) {
            // Stored before cloning so the snapshot and later getTasks results carry the latest
            // progress.
            taskDescriptor.progress = progress;
            taskDescriptor.maxProgress = max;
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(TaskListener.Event.PROGRESS_CHANGED,
                                tempTaskDescriptor, null, null);
                    }
                }
            });
        }

        @Override
        public void onMetaInfoChanged(String key, String value) {
            // A null key or value removes the key instead, so passing a null value clears that
            // entry.
            if (key != null && value != null) {
                taskDescriptor.extras.putCharSequence(key, value);
            } else {
                taskDescriptor.extras.remove(key);
            }
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(TaskListener.Event.METAINFO_CHANGED,
                                tempTaskDescriptor, null, null);
                    }
                }
            });
        }

        @Override
        public void onExecutionCancelled() {
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(
                                TaskListener.Event.CANCELLED, tempTaskDescriptor, null, null);
                    }
                }
            });
        }

        @Override
        public void onExecutionFinished(final T result) {
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(TaskListener.Event.FINISHED,
                                tempTaskDescriptor, result, null);
                    }
                }
            });
        }

        @Override
        public void onExecutionFailed(final Throwable e) {
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(TaskListener.Event.FAILED, tempTaskDescriptor, null, e);
                    }
                }
            });
        }

        @Override
        public void onPostExecute() {
            // Removal here is what makes the task disappear from getTasks and cancel; the ENDED
            // event follows on the main thread.
            if (tasks.remove(taskDescriptor.id) == null) {
                Log.e(TAG, "could not remove task entry, entry does not exist");
            }
            final TaskDescriptor tempTaskDescriptor = taskDescriptor.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (TaskListener listener : taskListeners) {
                        listener.onTaskEvent(
                                TaskListener.Event.ENDED, tempTaskDescriptor, null, null);
                    }
                }
            });
        }
    }

    /**
     * Holds the activity's shared state object rather than looking it up again, so it still sees
     * DESTROYED or ABANDONED after the map entry is gone.
     */
    private class ScopedExecutionListener<T> extends AsyncExecutionListener<T> {

        private final AtomicInteger lifeCycleState;

        public ScopedExecutionListener(@Nullable ExecutionListener<T> executionListener,
                                       Activity activity,
                                       AtomicInteger lifeCycleState,
                                       LifecycleScope scope) {
            super(new WeakReference<>(activity), executionListener);
            this.lifeCycleState = lifeCycleState;
            this.taskDescriptor.scope = scope;
        }

        /**
         * Example: a RESUMED-scoped task is out of scope as soon as the activity pauses (3 to 2),
         * and a CREATED-scoped one only when it is destroyed (-1).
         */
        private boolean withinLifecycleScope() {
            return lifeCycleState.get() >= taskDescriptor.scope.value;
        }

        @Override
        public boolean isCancelled() {
            // Leaving the scope reads as cancelled without setting the descriptor's flag, so the
            // flag alone does not show it.
            return !withinLifecycleScope() || super.isCancelled();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post runs, not when it was queued, so callbacks that
                        // reach the main thread after a destroy or abandon are dropped; the global
                        // events above are still sent.
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onPreExecute();
                        }
                    }
                });
            }
        }

        @Override
        public void onProgressChanged(final int progress, final int max) {
            super.onProgressChanged(progress, max);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onProgressChanged(progress, max);
                        }
                    }
                });
            }
        }

        @Override
        public void onMetaInfoChanged(final String key, final String value) {
            super.onMetaInfoChanged(key, value);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onMetaInfoChanged(key, value);
                        }
                    }
                });
            }
        }

        @Override
        public void onExecutionCancelled() {
            super.onExecutionCancelled();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onExecutionCancelled();
                        }
                    }
                });
            }
        }

        @Override
        public void onExecutionFinished(final T result) {
            super.onExecutionFinished(result);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onExecutionFinished(result);
                        }
                    }
                });
            }
        }

        @Override
        public void onExecutionFailed(final Throwable e) {
            super.onExecutionFailed(e);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onExecutionFailed(e);
                        }
                    }
                });
            }
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifeCycleState.get() >= LIFECYCLE_STATE_CREATED) {
                            executionListener.onPostExecute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards every callback it overrides to the wrapped listener on the main thread with no
     * lifecycle check; onMetaInfoChanged is not overridden, so meta info only reaches the global
     * TaskListeners.
     */
    private class BackgroundExecutionListener<T> extends AsyncExecutionListener<T> {

        /**
         * Passes a null owner, and scope stays null, so the descriptor has neither.
         */
        public BackgroundExecutionListener(ExecutionListener<T> executionListener) {
            super(null, executionListener);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onPreExecute();
                    }
                });
            }
        }

        @Override
        public void onProgressChanged(final int progress, final int max) {
            super.onProgressChanged(progress, max);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onProgressChanged(progress, max);
                    }
                });
            }
        }

        @Override
        public void onExecutionFinished(final T result) {
            super.onExecutionFinished(result);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onExecutionFinished(result);
                    }
                });
            }
        }

        @Override
        public void onExecutionCancelled() {
            super.onExecutionCancelled();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onExecutionCancelled();
                    }
                });
            }
        }

        @Override
        public void onExecutionFailed(final Throwable e) {
            super.onExecutionFailed(e);
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onExecutionFailed(e);
                    }
                });
            }
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            if (executionListener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executionListener.onPostExecute();
                    }
                });
            }
        }
    }

    /**
     * Mutable record of one task; the manager hands out clones at each event, while getTasks
     * returns the live instances.
     */
    public static class TaskDescriptor implements Cloneable {

        public static final String EXTRA_TITLE_TEXT = "task.titleText";
        public static final String EXTRA_PROGRESS_TEXT = "task.progressText";
        public static final String EXTRA_STATUS_TEXT = "task.statusText";
        public static final String EXTRA_DESCRIPTION_TEXT = "task.descriptionText";
        public static final String EXTRA_SHOULD_HAVE_NOTIFICATION = "task.shouldHaveNotification";
        public static final String EXTRA_USER_EXTRAS = "task.userExtras";

        /**
         * Assigned in the AsyncExecutionListener constructor and unique among the registered tasks
         * at that moment.
         */
        public UUID id;
        @Nullable // can be lost
        public WeakReference<Activity> owner;
        public LifecycleScope scope;
        public Bundle extras = new Bundle();
        /**
         * Both stay -1 until the task first reports progress.
         */
        public int progress = -1;
        public int maxProgress = -1;
        /**
         * Volatile because doCancel writes it from the caller's thread while the executor thread
         * reads it through isCancelled.
         */
        public volatile boolean cancelled = false;

        @Nullable // can be lost
        public Activity getOwner() {
            return owner != null ? owner.get() : null;
        }

        @Override
        protected TaskDescriptor clone() {
            TaskDescriptor clone = new TaskDescriptor();
            // Wraps the same activity in a new weak reference, so the clone's owner is lost
            // exactly when the original's is.
            clone.owner = owner != null ? new WeakReference<>(owner.get()) : null;
            clone.id = new UUID(id.getMostSignificantBits(), id.getLeastSignificantBits());
            clone.scope = scope;
            if (extras != null) {
                // Copies the Bundle so later changes to the live descriptor do not alter snapshots
                // already posted; Bundle.EMPTY is kept as is.
                clone.extras = extras != Bundle.EMPTY ? (Bundle) extras.clone() : extras;
            }
            clone.progress = progress;
            clone.maxProgress = maxProgress;
            clone.cancelled = cancelled;
            return clone;
        }
    }

    /**
     * Each scope carries the lowest state value an owner must have for a task in that scope to
     * stay active.
     */
    public enum LifecycleScope {

        NONE(LIFECYCLE_STATE_ABANDONED),
        INSTANTIATED(LIFECYCLE_STATE_INSTANTIATED),
        CREATED(LIFECYCLE_STATE_CREATED),
        STARTED(LIFECYCLE_STATE_STARTED),
        RESUMED(LIFECYCLE_STATE_RESUMED);

        private final int value;

        LifecycleScope(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the first constant in declaration order whose value equals state, so -1 maps to
         * INSTANTIATED and any unmatched value, such as 4, to NONE.
         */
        @NonNull
        public static LifecycleScope forState(int state) {
            for (LifecycleScope scope : LifecycleScope.values()) {
                if (scope.value == state) {
                    return scope;
                }
            }
            return NONE;
        }

        /**
         * A null scope, as carried by background tasks, is treated as NONE.
         */
        public boolean contains(@Nullable LifecycleScope scope, boolean includeSubScopes) {
            if (scope == null) {
                scope = NONE;
            }
            // With includeSubScopes, STARTED (2) contains CREATED (1) and NONE (-2) but not
            // RESUMED (3); without it, only an equal value matches.
            return includeSubScopes ? this.value >= scope.value : this.value == scope.value;
        }
    }

    /**
     * Global observer for every task's events, always called on the main thread.
     */
    public interface TaskListener {

        enum Event {
            SCHEDULED,
            SCHEDULE_REJECTED,
            SCHEDULE_FAILED,
            STARTED,
            PROGRESS_CHANGED,
            METAINFO_CHANGED,
            CANCELLED,
            FINISHED,
            FAILED,
            ENDED
        }

        /**
         * The result is set only for FINISHED and the error only for FAILED; both are null for
         * every other event.
         */
        void onTaskEvent(Event event, TaskDescriptor task, Object result, Throwable error);
    }

    /**
     * Returned for tasks refused because their owner is not in the required state, so callers get
     * a future rather than null.
     */
    private static class CancelledScheduledFuture<T> implements ScheduledFuture<T> {

        @Override
        public long getDelay(@NonNull TimeUnit timeUnit) {
            return 0;
        }

        @Override
        public int compareTo(@NonNull Delayed delayed) {
            return -1;
        }

        @Override
        public boolean cancel(boolean b) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            // Always reports cancelled, yet isDone returns false and get returns null at once
            // without blocking.
            return true;
        }

        @Override
        public boolean isDone() {
            return false;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            return null;
        }

        @Override
        public T get(long l, @NonNull TimeUnit timeUnit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return null;
        }
    }

    // endregion
}
