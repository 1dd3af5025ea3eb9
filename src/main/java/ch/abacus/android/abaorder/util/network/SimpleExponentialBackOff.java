package ch.abacus.android.abaorder.util.network;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * A simple implementation of {@link BackOff} with exponential increase.
 */
public class SimpleExponentialBackOff implements BackOff {

    private static final String TAG = SimpleExponentialBackOff.class.getName();

    /**
     * With the defaults, the intervals are 500, 1000, 2000, ... 64000, 128000 ms, then 180000 ms
     * on every later call.
     */
    private static final int DEFAULT_INITIAL_INTERVAL_MILLIS = 500;
    private static final int DEFAULT_MAX_INTERVAL_MILLIS = 180000;
    private static final double DEFAULT_MULTIPLIER = 2.0;

    private final int initialIntervalMillis;
    private final int maxIntervalMillis;
    private final double multiplier;

    private int currentIntervalMillis;

    private SimpleExponentialBackOff(@NonNull Builder builder) {
        this.initialIntervalMillis = builder.getInitialIntervalMillis();
        this.maxIntervalMillis = builder.getMaxIntervalMillis();
        this.multiplier = builder.getMultiplier();

        // Starts at the initial interval, so isReset() is true for a new instance.
        reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReset() {
        // This is also true whenever the interval equals the initial value without a reset, for
        // example when the initial value equals the maximum.
        return (currentIntervalMillis == initialIntervalMillis);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        currentIntervalMillis = initialIntervalMillis;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long nextBackOffMillis() {
        // Returns the current interval and only then advances it, so the first call after reset()
        // yields the initial interval.
        final int millis = currentIntervalMillis;
        Log.d(TAG, "Next Back-Off in " + millis + " millis.");

        incrementCurrentInterval();

        return millis;
    }

    private void incrementCurrentInterval() {
        // Comparing against max/multiplier keeps the next product from exceeding the maximum;
        // instead the interval snaps to the maximum. With the defaults, 128000 >= 90000, so the
        // step after 128000 ms is 180000 ms.
        if (currentIntervalMillis >= (maxIntervalMillis / multiplier)) {
            currentIntervalMillis = maxIntervalMillis;
        } else {
            // The compound assignment casts the double product back to int and drops fractions.
            // With a multiplier of 1.3: 500 becomes 650, then 845, then 1098.
            currentIntervalMillis *= multiplier;
        }
    }

    /**
     * A builder to create instances of {@link SimpleExponentialBackOff}.
     */
    public static class Builder {

        /**
         * No values are checked here; build() takes whatever was set.
         */
        private int initialIntervalMillis;
        private int maxIntervalMillis;
        private double multiplier;

        public Builder() {
            this.initialIntervalMillis = DEFAULT_INITIAL_INTERVAL_MILLIS;
            this.maxIntervalMillis = DEFAULT_MAX_INTERVAL_MILLIS;
            this.multiplier = DEFAULT_MULTIPLIER;
        }

        /**
         * Sets the initial back-off interval in milli-seconds.
         *
         * @param intervalMillis The interval in milli-seconds.
         * @return This builder.
         */
        public Builder setInitialIntervalMillis(int intervalMillis) {
            this.initialIntervalMillis = intervalMillis;

            return this;
        }

        /**
         * Sets the maximum back-off interval in milli-seconds.
         *
         * @param intervalMillis The interval in milli-seconds.
         * @return This builder.
         */
        public Builder setMaxIntervalMillis(int intervalMillis) {
            this.maxIntervalMillis = intervalMillis;

            return this;
        }

        /**
         * Sets the multiplier used to increase the interval.
         *
         * @param multiplier The multiplier as double.
         * @return This builder.
         */
        public Builder setMultiplier(double multiplier) {
            this.multiplier = multiplier;

            return this;
        }

        /**
         * Constructs a {@link BackOff}.
         *
         * @return The constructed {@link BackOff}.
         */
        public SimpleExponentialBackOff build() {
            return new SimpleExponentialBackOff(this);
        }

        int getInitialIntervalMillis() {
            return initialIntervalMillis;
        }

        int getMaxIntervalMillis() {
            return maxIntervalMillis;
        }

        double getMultiplier() {
            return multiplier;
        }
    }
}
