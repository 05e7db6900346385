/*
 * Stand-in for the union ad SDK's interstitial video: loads on the main thread (fails for an
 * empty code); a loaded ad plays and closes, one not yet loaded reports an error.
 */
package plaque;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PlaqueVideoAd {
    private final String code;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public PlaqueVideoAd(Context context, String code) {
        this.code = code;
    }

    public void loadAd(final LoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.onLoadFailed("no video for an empty code");
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void show(final ShowListener listener) {
        final boolean ready = loaded;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onAdError();
                    return;
                }
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }

    public interface LoadListener {
        void onAdLoaded();

        void onLoadFailed(String msg);
    }

    public interface ShowListener {
        void onAdClose();

        void onAdShow();

        void onAdClicked();

        void onAdError();
    }
}
