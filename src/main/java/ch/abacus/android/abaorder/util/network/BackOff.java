package ch.abacus.android.abaorder.util.network;

/**
 * Interface representing a back-off algorithm.
 */
public interface BackOff {

    /**
     * @return The back-off interval in milli-seconds.
     */
    long nextBackOffMillis();

    /**
     * @return Indicates whether or not the back-off was set to its initial value.
     */
    boolean isReset();

    /**
     * Resets the back-off to its initial value.
     */
    void reset();
}
