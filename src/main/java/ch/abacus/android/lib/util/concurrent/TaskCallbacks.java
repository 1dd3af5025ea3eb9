/*
 * Lets a running task poll for cancellation and report progress and extra text.
 */
package ch.abacus.android.lib.util.concurrent;

public interface TaskCallbacks {

    boolean isCancelled();

    void notifyProgressChanged(int stepsCompleted, int totalSteps);

    void setExtraText(String extraText, String key);
}
