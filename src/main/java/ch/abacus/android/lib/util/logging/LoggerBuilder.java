/*
 * Configures a java.util.logging Logger by name, attaching an AndroidLogHandler and, optionally, a
 * rotating FileHandler under the app's files directory. The setters record options and return the
 * builder for chaining. build validates them, fetches the shared logger for the name, removes
 * ConsoleHandlers, and adds a handler only if the logger lacks one of that type. That check keeps
 * repeated builds for one name from duplicating output. The logger level is set to ALL, so every
 * record reaches the handlers.
 */
package ch.abacus.android.lib.util.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class LoggerBuilder {

    private static final String TAG = LoggerBuilder.class.getName();
    private String name;
    private Context context;
    private boolean androidLogging = true;
    private boolean fileLogging = false;
    private String logFileName;
    private String logDirName = "log";
    /**
     * 1024 * 1014 = 1,038,336 bytes per file before the FileHandler rotates.
     */
    private int fileSizeLimit = 1024 * (1024 - 10); // 1MB - 10KB
    /**
     * The count of rotating files, which the %g in the file name numbers from 0 to numLogFiles -
     * 1.
     */
    private int numLogFiles = 3;
    /**
     * Set by build before the add methods run, since they attach their handlers to it.
     */
    private Logger logger;

    public LoggerBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public LoggerBuilder setAndroidLogging(boolean androidLogging) {
        this.androidLogging = androidLogging;
        return this;
    }

    /**
     * The context is used only to find getFilesDir when the file handler is added.
     */
    public LoggerBuilder setFileLogging(boolean fileLogging, Context context) {
        this.context = context;
        this.fileLogging = fileLogging;
        return this;
    }

    public LoggerBuilder setLogFileName(String logFileName) {
        this.logFileName = logFileName;
        return this;
    }

    public LoggerBuilder setLogFileDir(String logDirName) {
        this.logDirName = logDirName;
        return this;
    }

    public LoggerBuilder setLogFileLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
        return this;
    }

    public LoggerBuilder setNumLogFiles(int numLogFiles) {
        this.numLogFiles = numLogFiles;
        return this;
    }

    public Logger build() {
        if (name == null) {
            throw new IllegalArgumentException("Name not set.");
        }
        if (fileLogging && logFileName == null) {
            throw new IllegalArgumentException("Log file name not set.");
        }
        if (fileLogging && logDirName == null) {
            throw new IllegalArgumentException("Log dir name not set.");
        }

        // Logger.getLogger returns the same instance for a name, so handlers from earlier builds
        // are still attached and are checked below.
        logger = Logger.getLogger(name);
        Handler[] handlers = logger.getHandlers();

        boolean hasFileHandler = false;
        boolean hasAndroidLogHandler = false;

        // File and Android handlers are only detected, not replaced, so an existing handler keeps
        // its old settings even if this build's options differ.
        for (Handler handler : handlers) {
            if (handler instanceof ConsoleHandler) {
                logger.removeHandler(handler);
            } else if (handler instanceof FileHandler) {
                hasFileHandler = true;
            } else if (handler instanceof AndroidLogHandler) {
                hasAndroidLogHandler = true;
            }
        }

        logger.setLevel(Level.ALL);
        // Decided by the fileLogging flag and a supplied context, so a set file name alone adds
        // no file handler.
        if (!hasFileHandler && fileLogging && context != null) {
            addFileHandler();
        }
        if (!hasAndroidLogHandler && androidLogging) {
            addAndroidLogHandler();
        }

        return logger;
    }

    private void addFileHandler() {
        try {
            File filesDir = context.getFilesDir();
            File logDir = new File(filesDir, logDirName);
            // If the directory can't be created, file logging is skipped with an error in Log, and
            // build still returns the logger.
            if (!logDir.exists() && !logDir.mkdirs()) {
                Log.e(TAG, "Log directory could not be created");
                return;
            }

            // With the file name "app" and 3 files, the pattern yields app0.txt, app1.txt and
            // app2.txt; append true continues an existing file instead of truncating it.
            FileHandler fileHandler = new FileHandler(logDir.getAbsolutePath() + '/'
                    + logFileName + "%g.txt", fileSizeLimit, numLogFiles, true);
            fileHandler.setFormatter(new SimpleFormatter());
            logger.addHandler(fileHandler);
        } catch (IOException e) {
            // An IOException while opening the file likewise leaves the logger without a file
            // handler.
            Log.d(TAG, "Log file handler could not be created");
        }
    }

    private void addAndroidLogHandler() {
        // The tag is this builder's class name, not the logger name, so every logger built here
        // writes under one Log tag.
        AndroidLogHandler androidLogHandler = new AndroidLogHandler(TAG);
        logger.addHandler(androidLogHandler);
    }
}
