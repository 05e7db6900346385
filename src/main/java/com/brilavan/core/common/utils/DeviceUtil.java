/*
 * Reads display facts from the window manager.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Facts about the device. */
public class DeviceUtil {
    /** The display's size in pixels. */
    public static Size getDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Width and height follow the current orientation, so the two swap when the device
        // rotates.
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
