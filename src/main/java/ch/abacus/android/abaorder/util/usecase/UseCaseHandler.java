package ch.abacus.android.abaorder.util.usecase;

/**
 * Runs use cases through a {@link UseCaseScheduler} and passes their results back through it, so
 * the scheduler decides on which thread work and callbacks happen.
 */
public class UseCaseHandler {

    private final UseCaseScheduler useCaseScheduler;

    public UseCaseHandler(UseCaseScheduler useCaseScheduler) {
        this.useCaseScheduler = useCaseScheduler;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, T values, UseCase.UseCaseCallback<R> callback) {
        // Both are set before the use case reaches the scheduler, so run() sees them on whatever
        // thread it runs on.
        useCase.setRequestValues(values);
        // The caller's callback is wrapped, so success and error are handed to the scheduler
        // instead of being called directly.
        useCase.setUseCaseCallback(new SchedulerCallbackWrapper<>(callback, useCaseScheduler));
        // The scheduler picks the thread. With a pool scheduler, execute returns before the use
        // case runs.
        useCaseScheduler.execute(new Runnable() {
            @Override
            public void run() {
                useCase.run();
            }
        });
    }

    /**
     * Hands the use case's result to the scheduler instead of calling the caller's callback directly.
     */
    private static final class SchedulerCallbackWrapper<V extends UseCase.ResponseValue>
            implements UseCase.UseCaseCallback<V> {

        private final UseCase.UseCaseCallback<V> callback;

        private final UseCaseScheduler scheduler;

        SchedulerCallbackWrapper(UseCase.UseCaseCallback<V> callback, UseCaseScheduler scheduler) {
            this.callback = callback;
            this.scheduler = scheduler;
        }

        @Override
        public void onSuccess(V response) {
            // The scheduler decides when and on which thread the caller's callback runs.
            scheduler.notifyResponse(response, callback);
        }

        @Override
        public void onError(int errorId) {
            scheduler.onError(errorId, callback);
        }
    }
}
