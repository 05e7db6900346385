/*
 * Posts work to ThreadUtil's shared main-looper handler, either at once or after a delay in
 * milliseconds.
 */
package com.brilavan.core.common.utils;

/** Runs work on the main looper. */
public class HandlerUtil {
    public static void post(Runnable runnable) {
        ThreadUtil.getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        ThreadUtil.getMainHandler().postDelayed(runnable, delayMs);
    }
}
