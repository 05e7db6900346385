/*
 * Converts density-independent pixels to screen pixels for a context by delegating to DipUtils.
 */
package app.util;

import android.content.Context;

import com.brilavan.core.common.ui.DipUtils;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return DipUtils.dip2px(context, dp);
    }
}
