package ch.abacus.android.abaorder.util.mvp;

/**
 * Base interface for the view in the MVP pattern.
 *
 * @param <P> Presenter type.
 */
public interface BaseView<P> {

    /**
     * Sets the presenter that contains the business logic.
     *
     * @param presenter The business logic.
     */
    void setPresenter(P presenter);
}
