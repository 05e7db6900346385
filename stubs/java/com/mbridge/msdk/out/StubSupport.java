// Stand-in helper (no SDK counterpart): the main-looper posts, request ids and the full-screen ad
// dialog that the MBridge stand-ins share.
package com.mbridge.msdk.out;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StubSupport {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int requests;

    public interface FullScreenCallback {
        void onShow();

        void onClick();

        /** The whole ad has played. */
        void onPlayed();

        void onClose(boolean played);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String nextRequestId() {
        return "req_" + (++requests);
    }

    /**
     * Shows the ad in a dialog over the app: it plays for playMs, a tap on it is a click, and the
     * close button (android.R.id.closeButton) or back ends it.
     */
    public static void showFullScreen(Context context, String text, long playMs, final FullScreenCallback callback) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final boolean[] played = {false};
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setOnClickListener(v -> callback.onClick());
        layout.addView(close);
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setContentView(layout);
        final Runnable end = () -> {
            played[0] = true;
            callback.onPlayed();
        };
        dialog.setOnDismissListener(d -> {
            MAIN.removeCallbacks(end);
            callback.onClose(played[0]);
        });
        dialog.show();
        MAIN.post(callback::onShow);
        MAIN.postDelayed(end, playMs);
    }
}
