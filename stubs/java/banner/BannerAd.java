/*
 * Stand-in for the union ad SDK's banner: answers on the main thread with a plain banner view
 * (or a failure for an empty code); the view reports its show once attached and its taps.
 */
package banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerAd {
    private final Context context;
    private final String code;

    public BannerAd(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    public void loadAd(final BannerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.onFailed("no banner for an empty code");
                    return;
                }
                TextView view = new TextView(context);
                view.setText("AD " + code);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor("#2E7D32"));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        listener.onShow();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onViewReady(view);
            }
        });
    }

    public interface BannerListener {
        void onViewReady(View view);

        void onFailed(String msg);

        void onShow();

        void onClose();

        void onClick();
    }
}
