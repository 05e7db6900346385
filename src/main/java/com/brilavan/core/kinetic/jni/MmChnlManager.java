package com.brilavan.core.kinetic.jni;

import com.brilavan.core.kinetic.config.ConfigVigame;

/** The channel's values, from the config shipped with the app (loaded by CoreManager). */
public class MmChnlManager {
    public static String getValueForKey(String key) {
        return ConfigVigame.getInstance().getValue(key);
    }
}
