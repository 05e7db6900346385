/*
 * Converts a density-independent length to whole pixels through the shared DipUtils helper.
 */
package com.libExtention;

import android.content.Context;

import com.brilavan.core.common.ui.DipUtils;

public class ProtocolUtil {
    public static int dip2px(Context context, float dip) {
        return DipUtils.dip2px(context, dip);
    }
}
