/*
 * Builds the shared state of one log instance in its constructor: it loads settings, creates the
 * preference-backed config, the header holder and app info, the URL source and config address,
 * makes sure a cdid is stored, then fills the device header. Order matters, since AppInfo and the
 * config read settings, so settings load first, and the cdid is stored before CdidHeaderFiller
 * receives the config.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import app.api.UrlSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;

/**
 * What the log's jobs share: the app, its settings, the device header (made here), the event
 * buffer and the worker handler. The settings come from applog.properties beside this class; a
 * system property of the same name replaces each one.
 */
public final class AppLogContext {
    public final Context context;
    public final Handler handler;
    public final AppConfig config;
    public final HeaderHolder headerHolder;
    public final SessionTracker sessionTracker = new SessionTracker(System.currentTimeMillis());
    public final AppInfo appInfo;
    public AbTestManager abTestManager;
    private final Properties settings = new Properties();
    private final EventBuffer eventBuffer = new EventBuffer();
    private final UrlSource urlSource;
    private final InstanceConfig instanceConfig;

    public AppLogContext(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // The name resolves relative to this class's package; a read failure is logged and leaves
        // settings empty, so each setting falls back to its default.
        try (InputStream in = AppLogContext.class.getResourceAsStream("applog.properties")) {
            settings.load(in);
        } catch (IOException e) {
            AppLogger.log("settings", e);
        }
        config = new AppConfig(context.getSharedPreferences("applog", Context.MODE_PRIVATE), new AppConfig.AppOptions(
                Boolean.parseBoolean(setting("applog.event_filter")), Boolean.parseBoolean(setting("applog.bav_log_collect"))));
        headerHolder = new HeaderHolder(context);
        appInfo = new AppInfo(this);
        urlSource = new UrlSource(urls("applog.log_urls"), urls("applog.secondary_urls"), setting("applog.single_url"));
        instanceConfig = new InstanceConfig(setting("applog.config_url"));
        // A cdid is made only when none is stored, so the random UUID stays the same across starts
        // that share the applog preferences.
        if (DeviceIdUtil.getCdid(config.prefs) == null) {
            config.prefs.edit().putString("cdid", UUID.randomUUID().toString()).apply();
        }
        // Each put raises the header's version, so after these the header is non-null and its
        // state is 1.
        headerHolder.put("aid", appInfo.getAid());
        headerHolder.put("channel", appInfo.getChannel());
        headerHolder.put("app_version", appInfo.getVersionName());
        headerHolder.put("package", context.getPackageName());
        headerHolder.put("os", "Android");
        headerHolder.put("os_version", Build.VERSION.RELEASE);
        headerHolder.put("device_model", Build.MODEL);
        try {
            new CdidHeaderFiller(config).fill(headerHolder.getHeader());
        } catch (JSONException e) {
            AppLogger.log("cdid", e);
        }
    }

    public String setting(String name) {
        return setting(name, "");
    }

    public String setting(String name, String defaultValue) {
        // A system property wins over the file, and an empty result counts as unset: file "x" with
        // no property gives "x", but property "" with file "x" gives defaultValue.
        String value = System.getProperty(name, settings.getProperty(name, ""));
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** A setting that lists URLs, separated by commas. */
    private String[] urls(String name) {
        String value = setting(name);
        // An empty setting gives an empty array rather than one empty string; "a,b" gives two
        // entries, with spaces kept.
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    public EventBuffer getEventBuffer() {
        return eventBuffer;
    }

    public UrlSource getUrlSource() {
        return urlSource;
    }

    public InstanceConfig getInstanceConfig() {
        return instanceConfig;
    }
}
