package helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/** Where an ad's APK is downloaded to, and what is known of it and of installed apps. */
public class ApkFiles {

    /** files/apk/&lt;hash of the url&gt;.apk, the same place the ad SDK downloads to. */
    public static File getFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "apk"), Integer.toHexString(url.hashCode()) + ".apk");
    }

    /** A download is kept under its name only once complete. */
    public static boolean isComplete(Context context, String path) {
        return new File(path).length() > 0;
    }

    public static String getPackageName(Context context, File file) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void open(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
