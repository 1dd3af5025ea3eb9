package ch.abacus.android.abaorder.util.mvp;

/**
 * Base interface for presenter in the MVP pattern.
 */
public interface BasePresenter<V> {

    /**
     * To be called when a view is displayed on screen.
     */
    void start();
}
