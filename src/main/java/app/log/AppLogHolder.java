package app.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.api.Listener;
import app.network.DefaultHttpClient;

/** The app's analytics log: started once for the app, it runs the config updater and the sender. */
public final class AppLogHolder {
    private static final DefaultHttpClient NETWORK = new DefaultHttpClient();

    static volatile AppLogContext context;
    static volatile boolean forbidReportPhoneDetailInfo;
    private static SenderJob sender;
    private static HandlerThread worker;
    /** Hears the header of each send; set by the app. */
    public static volatile Listener listener;

    /** Starts both jobs on a worker thread; again only for another app. */
    public static synchronized void start(Context app) {
        Context appContext = app.getApplicationContext();
        if (context != null && context.context == appContext) {
            return;
        }
        if (worker != null) {
            worker.quit();
        }
        worker = new HandlerThread("applog");
        worker.start();
        AppLogContext c = new AppLogContext(appContext, new Handler(worker.getLooper()));
        forbidReportPhoneDetailInfo = c.config.prefs.getBoolean("forbid_report_phone_detail_info", false);
        context = c;
        sender = new SenderJob(c);
        new ConfigUpdater(c).start();
        sender.start();
    }

    /** Looks key up in the current header. */
    public static <T> T opt(String key, T defaultValue, Class<T> clazz) {
        AppLogContext c = context;
        return c == null || c.headerHolder.getHeader() == null ? defaultValue
                : CommonParams.optValue(c.headerHolder.getHeader(), key, defaultValue, clazz);
    }

    /** Buffers an event for the sender; nothing before the log is started. */
    public static void recordEvent(String name, Bundle params, int sourceType) {
        AppLogContext c = context;
        if (c != null) {
            c.getEventBuffer().record(name, params, sourceType);
        }
    }

    /** Runs the sender now. */
    public static synchronized void flush() {
        if (sender != null) {
            sender.context.handler.removeCallbacks(sender);
            sender.context.handler.post(sender);
        }
    }

    public static Listener getListener() {
        return listener;
    }

    public static boolean isTtDataEnabled() {
        return Boolean.parseBoolean(context.setting("applog.tt_data"));
    }

    public static boolean isEncryptEnabled() {
        return Boolean.parseBoolean(context.setting("applog.encrypt"));
    }

    public static AppInfo getAppInfo() {
        AppLogContext c = context;
        return c == null ? null : c.appInfo;
    }

    /** Whether the log runs for this app. */
    public static boolean isEnabled(Context appContext) {
        AppLogContext c = context;
        return c != null && c.context == appContext;
    }

    public static void setForbidReportPhoneDetailInfo(boolean forbid) {
        forbidReportPhoneDetailInfo = forbid;
    }

    public static DefaultHttpClient getNetwork() {
        return NETWORK;
    }
}
