/*
 * A task run by AsyncTaskExecutor reports its lifecycle, progress and extra text to these
 * callbacks. isCancelled lets the listener request cancellation.
 */
package ch.abacus.android.lib.util.concurrent;

public interface ExecutionListener<Result> {

    void onPreExecute();

    void onProgressChanged(int stepsCompleted, int totalSteps);

    void onMetaInfoChanged(String extraText, String key);

    void onExecutionCancelled();

    void onExecutionFailed(Throwable exception);

    void onExecutionFinished(Result result);

    void onPostExecute();

    boolean isCancelled();
}
