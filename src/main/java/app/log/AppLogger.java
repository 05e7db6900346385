package app.log;

import android.util.Log;

/** The log's own messages, printed through Logger under the tag "AppLog". */
public final class AppLogger {
    private static final String TAG = "AppLog";

    /** Lets callers skip building debug messages. */
    public static boolean debugEnabled;

    public static void log(String message, Throwable t) {
        Logger.warn(TAG, message, t);
    }

    public static void debug(String message, Throwable t) {
        Logger.debug(TAG, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }
}
