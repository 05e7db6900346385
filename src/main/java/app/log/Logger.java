/*
 * Static logging front end that forwards to a replaceable printer, filtered by one global level:
 * debug prints only when logLevel is at most 2, warn only when at most 3.
 */
package app.log;

public final class Logger {

    // Lowest level that gets printed: 2 for debug, 3 for warn.
    public static int logLevel = 2;

    public static LogPrinter printer = new LogPrinter.DefaultPrinter();

    public static void debug(String tag, String message) {
        // Local copy so a concurrent reassignment to null cannot slip between the check and the
        // call.
        final LogPrinter printer = Logger.printer;
        if (printer != null && logLevel <= 2) {
            printer.debug(tag, message, null);
        }
    }

    public static void warn(String tag, String message, Throwable t) {
        final LogPrinter printer = Logger.printer;
        if (printer != null && logLevel <= 3) {
            printer.warn(tag, message, t);
        }
    }

}
