/*
 * Stores booleans in one private SharedPreferences file named mmkv, opened through the application
 * that CoreManager holds.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/** Process-shared key values, kept in the app's SharedPreferences file "mmkv". */
public class MMKVUtils {
    /**
     * The application exists only after CoreManager.init, so any call before that fails with a
     * NullPointerException.
     */
    private static SharedPreferences sp() {
        return CoreManager.getInstance().getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
