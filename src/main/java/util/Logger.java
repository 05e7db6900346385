/*
 * Forwards debug messages, tag and text, unchanged to app.log.Logger.
 */
package util;

public class Logger {
    public static void debug(String tag, String msg) {
        app.log.Logger.debug(tag, msg);
    }
}
