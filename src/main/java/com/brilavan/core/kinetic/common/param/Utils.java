package com.brilavan.core.kinetic.common.param;

import android.os.Build;
import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;

import java.util.Map;

public class Utils {
    /** The device's ANDROID_ID, "" when it has none. */
    public static String get_androidid() {
        String id = Settings.Secure.getString(CoreManager.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String get_brand() {
        return Build.BRAND;
    }

    /** The map's value for the key, "" when the map or the value is missing. */
    public static String getValueSafely(Map<String, String> map, String key) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }
}
