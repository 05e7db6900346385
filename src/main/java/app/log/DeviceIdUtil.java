package app.log;

import android.content.SharedPreferences;

public final class DeviceIdUtil {
    /** The stored client device id, or null before AppLogHolder.start has made one. */
    public static String getCdid(SharedPreferences prefs) {
        return prefs.getString("cdid", null);
    }
}
