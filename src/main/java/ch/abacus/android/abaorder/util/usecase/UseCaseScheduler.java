package ch.abacus.android.abaorder.util.usecase;

/**
 * Runs use-case work and passes a successful response or an error id to the given callback; the
 * implementation decides which threads are used.
 */
public interface UseCaseScheduler {
	void execute(Runnable runnable);

	<V extends UseCase.ResponseValue> void notifyResponse(final V response, final UseCase.UseCaseCallback<V> useCaseCallback);

	<V extends UseCase.ResponseValue> void onError(final int errorId, final UseCase.UseCaseCallback<V> useCaseCallback);
}
