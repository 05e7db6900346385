/*
 * Stand-in for the Baidu ad SDK's splash ad. loadAndShow answers on the main looper: when the SDK
 * is started and the placement id is set, the ad's panel goes into the container and is dismissed
 * after 5 s; a tap reports a click and the landing page's close. Otherwise the load fails.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final String placeId;
    private final SplashInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAd(Context context, String placeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.listener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!BDAdConfig.started() || TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed(BDAdConfig.started() ? "empty placement id" : "sdk not started");
                    return;
                }
                listener.onADLoaded();
                final View ad = new View(context);
                ad.setBackgroundColor(Color.BLUE);
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onAdDismissed();
                    }
                };
                handler.postDelayed(dismiss, 5000);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(dismiss);
                        container.removeView(ad);
                        listener.onAdClick();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLpClosed();
                            }
                        });
                    }
                });
            }
        });
    }
}
