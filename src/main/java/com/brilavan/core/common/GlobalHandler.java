package com.brilavan.core.common;

import android.os.Handler;

import com.brilavan.core.common.utils.ThreadUtil;

/** The app's main-looper handler, for work posted from other threads. */
public class GlobalHandler {
    public static Handler getInstance() {
        return ThreadUtil.getMainHandler();
    }
}
