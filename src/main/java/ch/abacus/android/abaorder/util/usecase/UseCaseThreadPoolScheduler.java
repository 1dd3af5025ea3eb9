package ch.abacus.android.abaorder.util.usecase;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases on a small thread pool and delivers their results on the main thread.
 */
public class UseCaseThreadPoolScheduler implements UseCaseScheduler {

    /**
     * At most four use cases run at once. Any more wait in the executor's queue.
     */
    private static final int POOL_SIZE = 4;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread produced
     * the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Use cases beyond the pool size wait in the executor's queue instead of being rejected.
    private final ExecutorService executorService = Executors.newFixedThreadPool(POOL_SIZE);

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                                 final UseCase.UseCaseCallback<V> useCaseCallback) {
        // The callback is always posted, never called inline, so it runs later even when
        // notifyResponse is already on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(final int errorId,
                                                          final UseCase.UseCaseCallback<V> useCaseCallback) {
        // Posted like success, so error callbacks also arrive on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                useCaseCallback.onError(errorId);
            }
        });
    }
}
