/*
 * Converts dp to pixels through DipUtils, widening its int result to float.
 */
package helpers;

import android.content.Context;

import com.brilavan.core.common.ui.DipUtils;

public class Dimens {
    public static float dpToPx(Context context, float dp) {
        return DipUtils.dip2px(context, dp);
    }
}
