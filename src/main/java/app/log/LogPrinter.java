/*
 * Defines the two print levels Logger uses, with a default that forwards each to android.util.Log.
 */
package app.log;

import android.util.Log;

/** Where Logger prints. */
public interface LogPrinter {

    void debug(String tag, String message, Throwable t);

    void warn(String tag, String message, Throwable t);

    /** Prints to android.util.Log. */
    class DefaultPrinter implements LogPrinter {
        public void debug(String tag, String message, Throwable t) {
            // A null throwable prints only the message.
            Log.d(tag, message, t);
        }

        public void warn(String tag, String message, Throwable t) {
            Log.w(tag, message, t);
        }
    }
}
