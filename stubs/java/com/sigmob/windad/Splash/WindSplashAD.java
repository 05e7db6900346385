/*
 * Stand-in for the Sigmob SDK's splash ad. A shown ad is a plain colour view in the given
 * container that closes itself after a 5 s countdown; a tap on it reports the click and, as the
 * landing page would take over, stops the countdown.
 */
package com.sigmob.windad.Splash;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindSplashAD {
    private static final long COUNTDOWN_MS = 5000;
    private final String placementId;
    private final WindSplashADListener listener;
    private boolean ready;
    private boolean clicked;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        placementId = request.getPlacementId();
        this.listener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onSplashAdLoadFail(error, placementId);
                return;
            }
            ready = true;
            listener.onSplashAdLoadSuccess(placementId);
            show(container);
        });
    }

    public void loadAd() {
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onSplashAdLoadFail(error, placementId);
            } else {
                ready = true;
                listener.onSplashAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        return WindAds.ecpm;
    }

    public void show(ViewGroup container) {
        ready = false;
        View ad = new View(container.getContext());
        ad.setBackgroundColor(Color.rgb(0, 120, 200));
        ad.setOnClickListener(v -> {
            clicked = true;
            listener.onSplashAdClick(placementId);
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindAds.post(() -> listener.onSplashAdShow(placementId));
        WindAds.postDelayed(() -> {
            if (!clicked) {
                listener.onSplashAdClose(placementId);
            }
        }, COUNTDOWN_MS);
    }
}
