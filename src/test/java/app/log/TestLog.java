/*
 * Sets up and tears down the app log for a test. open points the log's URLs at a base address,
 * builds an AppLogContext with a handler on the main looper, and installs it as AppLogHolder's
 * static context; close undoes both steps.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

/** A log whose jobs run on the main looper, with its server addresses under base. */
final class TestLog {
    /**
     * Every property a test may set, including those set directly by tests, such as applog.aid, so
     * that close clears all of them.
     */
    static final String[] SETTINGS = {"applog.config_url", "applog.log_urls", "applog.single_url",
            "applog.secondary_urls", "applog.encrypt", "applog.tt_data", "applog.aid"};

    static AppLogContext open(String base) {
        // The paths are appended directly, so base must end in a slash; for example,
        // server.url("/") yields ".../" plus "applog/config".
        System.setProperty("applog.config_url", base + "applog/config");
        System.setProperty("applog.log_urls", base + "applog/events");
        AppLogContext context = new AppLogContext(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // AppLogHolder.recordEvent and flush go through this static field.
        AppLogHolder.context = context;
        return context;
    }

    static void close() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
        AppLogHolder.context = null;
    }
}
