/*
 * Reads and writes ints and booleans in private SharedPreferences files named by the caller,
 * opened through the application that CoreManager holds.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/** Values kept in the app's SharedPreferences, by file and key. */
public class SPUtil {
    /**
     * CoreManager.init must have run first, since the application is null before it.
     */
    private static SharedPreferences sp(String file) {
        return CoreManager.getInstance().getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void setInt(String file, String key, int value) {
        // apply returns at once and writes to disk in the background, so a read right after the
        // call already sees the new value.
        sp(file).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    public static void setBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }
}
