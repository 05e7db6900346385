/*
 * Stand-in for the analytics SDK's screen helper: c(Context) gives the screen as "W*H" in pixels,
 * a(Context) its density in dpi.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public final class d_2 {
    public static String c(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int a(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
