/*
 * Stand-in for the union ad SDK's reward video: loads on the main thread (fails for an empty
 * code); showing it plays the video and closes it, after its end unless the player leaves early.
 */
package rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideoAd {
    /** Whether the player watches the video to its end before closing it. */
    public static boolean watchToEnd = true;

    private final String code;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(Context context, String code) {
        this.code = code;
    }

    public void loadAd(final LoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.onLoadFailed("no video for an empty code");
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(final ShowListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoShow();
                listener.onVideoStart();
                if (watchToEnd) {
                    listener.onVideoFinished();
                }
                listener.onAdClose();
            }
        });
    }

    public interface LoadListener {
        void onAdLoaded();

        void onLoadFailed(String msg);
    }

    public interface ShowListener {
        void onVideoFinished();

        void onVideoStart();

        void onVideoPause();

        void onAdClicked();

        void onVideoShow();

        void onAdClose();
    }
}
