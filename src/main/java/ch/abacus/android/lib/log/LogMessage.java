package ch.abacus.android.lib.log;

import android.util.Log;

/**
 * Log messages and their levels.
 */
public class LogMessage {

    private LogMessage() {
    }

    /**
     * Message levels, ranked like the android.util.Log priorities; _UNKNOWN ranks above all.
     */
    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        /**
         * Integer.MAX_VALUE makes _UNKNOWN compare higher than ERROR and every other Log priority.
         */
        _UNKNOWN(Integer.MAX_VALUE);

        /**
         * Holds the android.util.Log priority value, so it can be compared with those constants
         * directly.
         */
        private final int level;

        Level(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
