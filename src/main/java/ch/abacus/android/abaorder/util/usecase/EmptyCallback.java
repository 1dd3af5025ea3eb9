package ch.abacus.android.abaorder.util.usecase;

/**
 * Use-case callback that ignores both the success response and the error id.
 */
public class EmptyCallback<R> implements UseCase.UseCaseCallback<R> {

	@Override
	public void onSuccess(R response) {

	}

	@Override
	public void onError(int errorId) {

	}

}
