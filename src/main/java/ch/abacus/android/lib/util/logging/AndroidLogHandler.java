/*
 * Forwards java.util.logging records to Android's Log under a fixed tag. It maps FINEST and FINER
 * to verbose, FINE to debug, INFO to info, WARNING to warn and SEVERE to error.
 */
package ch.abacus.android.lib.util.logging;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class AndroidLogHandler extends Handler {

    private final String logTag;

    public AndroidLogHandler(String logTag) {
        this.logTag = logTag;
        setFormatter(new SimpleFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        // Levels are matched by equality, so records at other levels such as CONFIG produce no
        // output. Only the raw message is written, so the formatter set in the constructor does
        // not shape it.
        if (record.getLevel().equals(Level.FINEST)) {
            Log.v(logTag, record.getMessage());
        } else if (record.getLevel().equals(Level.FINER)) {
            Log.v(logTag, record.getMessage());
        } else if (record.getLevel().equals(Level.FINE)) {
            Log.d(logTag, record.getMessage());
        } else if (record.getLevel().equals(Level.INFO)) {
            Log.i(logTag, record.getMessage());
        } else if (record.getLevel().equals(Level.WARNING)) {
            Log.w(logTag, record.getMessage());
        } else if (record.getLevel().equals(Level.SEVERE)) {
            Log.e(logTag, record.getMessage());
        }
    }

    /**
     * publish writes straight to Log and keeps nothing, so flush and close have no work.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
