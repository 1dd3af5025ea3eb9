/*
 * Runs Task objects on a scheduled thread pool and reports their lifecycle to an optional
 * ExecutionListener. schedule wraps the task and listener in a TaskCallable, submits it to the
 * pool and stores the pool's future in it. The wrapper itself is returned as the ScheduledFuture
 * and forwards delay, cancel and get calls to that stored future. While running, the task gets the
 * same wrapper as its TaskCallbacks, so its progress and extra-text reports reach the listener and
 * its cancellation checks see both the future and the listener.
 */
package ch.abacus.android.lib.util.concurrent;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncTaskExecutor extends ScheduledThreadPoolExecutor {

    private static final String TAG = AsyncTaskExecutor.class.getName();

    public AsyncTaskExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    /**
     * A zero delay makes the task eligible to run as soon as a pool thread is free.
     */
    public <Result> ScheduledFuture<Result> schedule(Task<Result> task, ExecutionListener<Result> executionListener) {
        return schedule(task, executionListener, 0, TimeUnit.MILLISECONDS);
    }

    public <Result> ScheduledFuture<Result> schedule(Task<Result> task, ExecutionListener<Result> executionListener,
                                                     long delay, TimeUnit unit) {
        TaskCallable<Result> callable = new TaskCallable<>(task, executionListener);
        // The future is stored only after super.schedule returns, so a task that starts at once
        // may run briefly with future still null; isCancelled allows for that null.
        callable.future = super.schedule(callable, delay, unit);
        return callable;
    }

    private static class TaskCallable<Result> implements Callable<Result>, TaskCallbacks, ScheduledFuture<Result> {

        private final Task<Result> task;
        private final ExecutionListener<Result> executionListener;
        /**
         * Volatile because the scheduling thread writes it while a pool thread may read it in
         * isCancelled.
         */
        private volatile ScheduledFuture<Result> future;

        public TaskCallable(Task<Result> task, ExecutionListener<Result> executionListener) {
            this.executionListener = executionListener;
            this.task = task;
        }

        /**
         * With a listener, onPreExecute runs first, then onExecutionFinished, onExecutionCancelled
         * or onExecutionFailed depending on the outcome, and onPostExecute last through the
         * finally block. Without a listener the task's result or exception passes straight
         * through.
         */
        @Override
        public Result call() throws Exception {
            if (executionListener != null) {
                try {
                    executionListener.onPreExecute();
                    Result result = task.execute(this);
                    // Both the future's and the listener's flags are checked here, so cancelling
                    // the future alone also leads to onExecutionCancelled.
                    if (!isCancelled()) {
                        executionListener.onExecutionFinished(result);
                        return result;
                    } else {
                        Log.i(TAG, task.getClass().getName() + " cancelled");
                        executionListener.onExecutionCancelled();
                    }
                } catch (InterruptedException e) {
                    // An interrupt, for example from cancel(true), counts as a cancellation and is
                    // not rethrown, so the method falls through to return null.
                    Log.w(TAG, task.getClass().getName() + " interrupted");
                    executionListener.onExecutionCancelled();
                } catch (Throwable e) {
                    Log.e(TAG, task.getClass().getName() + " failed", e);
                    executionListener.onExecutionFailed(e);
                    // Rethrown so the pool's future completes exceptionally and get throws an
                    // ExecutionException wrapping it.
                    throw e;
                } finally {
                    executionListener.onPostExecute();
                }
            } else {
                return task.execute(this);
            }
            // Reached only after a cancellation or an interrupt, so the future's result is then
            // null.
            return null;
        }

        @Override
        public boolean isCancelled() {
            // A null future, before schedule has stored it, counts as not cancelled on that side.
            return (future != null && future.isCancelled())
                    || (executionListener != null && executionListener.isCancelled());
        }

        @Override
        public void notifyProgressChanged(int stepsCompleted, int totalSteps) {
            // Progress and extra text are dropped when there is no listener.
            if (executionListener != null) {
                executionListener.onProgressChanged(stepsCompleted, totalSteps);
            }
        }

        @Override
        public void setExtraText(String extraText, String key) {
            if (executionListener != null) {
                executionListener.onMetaInfoChanged(extraText, key);
            }
        }

        /**
         * These ScheduledFuture methods delegate to the pool's future, which schedule sets before
         * the wrapper is returned to callers.
         */
        @Override
        public long getDelay(@NonNull TimeUnit timeUnit) {
            return future.getDelay(timeUnit);
        }

        @Override
        public int compareTo(@NonNull Delayed delayed) {
            return future.compareTo(delayed);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public Result get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        @Override
        public Result get(long l, @NonNull TimeUnit timeUnit) throws InterruptedException, ExecutionException,
                TimeoutException {
            return future.get(l, timeUnit);
        }
    }
}
