/*
 * Shows the text as a long-duration platform toast on the given activity.
 */
package com.brilavan.core.common.ui;

import android.app.Activity;

public class Toast {
    public static void show(Activity activity, String text) {
        android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_LONG).show();
    }
}
