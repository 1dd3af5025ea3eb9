package ch.abacus.android.abaorder.util.usecase;

/**
 * A unit of work run by a {@link UseCaseHandler}: it takes request values and reports a response
 * value or an error id through its callback.
 *
 * @param <Q> the request values
 * @param <P> the response value
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {

    /**
     * Set by the handler before run(). run() passes whatever was set last, or null if nothing was
     * set.
     */
    private Q requestValues;

    /**
     * Holds the handler's wrapper, not the caller's callback, so results go through the scheduler.
     */
    private UseCaseCallback<P> useCaseCallback;

    void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    public UseCaseCallback<P> getUseCaseCallback() {
        return useCaseCallback;
    }

    /**
     * Package-private, so only code in this package, such as the handler, starts a use case.
     */
    void run() {
        executeUseCase(requestValues);
    }

    /**
     * Implementations report through getUseCaseCallback().
     */
    protected abstract void executeUseCase(Q requestValues);

    /**
     * Data passed to a use case.
     */
    public interface RequestValues {
    }

    /**
     * Data handed back by a use case.
     */
    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(int errorId);
    }
}
