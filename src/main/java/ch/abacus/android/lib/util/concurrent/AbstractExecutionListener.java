/*
 * Implements every ExecutionListener callback as a no-op, so a subclass overrides only the ones it
 * needs. isCancelled returns false, so cancellation then comes only from the future.
 */
package ch.abacus.android.lib.util.concurrent;

public class AbstractExecutionListener<Result> implements ExecutionListener<Result> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onProgressChanged(int progress, int totalSteps) {
    }

    @Override
    public void onMetaInfoChanged(String extraText, String key) {
    }

    @Override
    public void onExecutionCancelled() {
    }

    @Override
    public void onExecutionFailed(Throwable exception) {
    }

    @Override
    public void onExecutionFinished(Result result) {
    }

    @Override
    public void onPostExecute() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
