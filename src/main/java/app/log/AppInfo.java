/*
 * Describes the app for the log: string values are read through AppLogContext.setting on each
 * call, so they follow system property overrides at that moment, while version code and name are
 * read once from the package manager in the constructor.
 */
package app.log;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app as the log names it: ids and A/B values from the settings, versions from the package. */
public final class AppInfo {
    private final AppLogContext context;
    private int versionCode;
    private String versionName;

    @SuppressWarnings("deprecation")
    public AppInfo(AppLogContext context) {
        this.context = context;
        try {
            PackageInfo info = context.context.getPackageManager().getPackageInfo(context.context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.log("package", e);
        }
    }

    public String getAid() {
        return context.setting("applog.aid");
    }

    public String getChannel() {
        return context.setting("applog.channel");
    }

    public String getDefaultChannel() {
        return context.setting("applog.default_channel");
    }

    public String getAppName() {
        return context.setting("applog.app_name");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * This and the update version code both return the package's versionCode.
     */
    public int getManifestVersionCode() {
        return versionCode;
    }

    public int getUpdateVersionCode() {
        return versionCode;
    }

    public String getAbVersion() {
        return context.setting("applog.ab_version");
    }

    public String getAbClient() {
        return context.setting("applog.ab_client");
    }

    public String getAbGroup() {
        return context.setting("applog.ab_group");
    }

    public String getAbFeature() {
        return context.setting("applog.ab_feature");
    }

    public long getAbFlag() {
        // An unset or empty setting yields the default "0", which parses to 0; other non-numeric
        // text throws NumberFormatException.
        return Long.parseLong(context.setting("applog.ab_flag", "0"));
    }
}
