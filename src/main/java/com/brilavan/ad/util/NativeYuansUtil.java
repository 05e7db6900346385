package com.brilavan.ad.util;

import android.view.View;
import android.view.ViewGroup;

/** Layout helpers of the yuans native view. */
public class NativeYuansUtil {
    /** The view fills its parent's width. */
    public static void setWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
    }
}
