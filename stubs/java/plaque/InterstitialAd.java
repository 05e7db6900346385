/*
 * Stand-in for the union ad SDK's interstitial: loads on the main thread (fails for an empty
 * code) and shows a plain dialog on the activity; a tap reports a click, dismissing it the close.
 */
package plaque;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Any non-empty code loads at once with no network fetch, and show works without a prior load: the
 * ad is a plain dialog whose tap reports a click and whose dismissal reports the close.
 */
public class InterstitialAd {
    private final String code;

    public InterstitialAd(Context context, String code) {
        this.code = code;
    }

    public void loadAd(final LoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.onLoadFailed("no interstitial for an empty code");
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity, final ShowListener listener) {
        Dialog dialog = new Dialog(activity);
        TextView content = new TextView(activity);
        content.setText("AD " + code);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.parseColor("#C62828"));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        dialog.setContentView(content);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdShow();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdClose();
            }
        });
        dialog.show();
    }

    public interface LoadListener {
        void onAdLoaded();

        void onLoadFailed(String msg);
    }

    public interface ShowListener {
        void onAdClose();

        void onAdShow();

        void onAdClicked();
    }
}
