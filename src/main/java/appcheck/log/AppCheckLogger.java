package appcheck.log;

import android.util.Log;

/**
 * Logger for the "FirebaseAppCheck" tag.
 */
public class AppCheckLogger {
    /**
     * Shared logger used through getInstance(); its tag is fixed.
     */
    static final AppCheckLogger instance = new AppCheckLogger("FirebaseAppCheck");

    private final String tag;

    /**
     * Levels at or above this threshold count as loggable even when the platform setting for the
     * tag is off.
     */
    private int minLevel = Log.INFO;

    public AppCheckLogger(String tag) {
        this.tag = tag;
    }

    private boolean isLoggable(int level) {

        // Either the local threshold or the platform per-tag setting is enough; INFO (4) passes
        // for ERROR (6) but not for DEBUG (3).
        return minLevel <= level || Log.isLoggable(tag, level);
    }

    /**
     * Returns the logger object.
     */
    public static AppCheckLogger getInstance() {
        return instance;
    }

    /**
     * Checks the debug level; the message itself is not written.
     */
    public void debug(String msg) {
        debug(msg, null);
    }

    /**
     * Checks the debug level; the message and exception are not written.
     */
    public void debug(String msg, Throwable tr) {
        isLoggable(Log.DEBUG);
    }

    /** Checks the error level; the message itself is not written. */
    public void error(String msg) {
        error(msg, null);
    }

    /** Checks the error level; the message and exception are not written. */
    public void error(String msg, Throwable tr) {
        isLoggable(Log.ERROR);
    }
}
