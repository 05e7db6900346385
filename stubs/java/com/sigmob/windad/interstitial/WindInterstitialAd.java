/*
 * Stand-in for the Sigmob SDK's full-screen interstitial video. A load gets data, then the cached
 * ad (or an error); a show plays the video once and closes it.
 */
package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindInterstitialAd {
    private final String placementId;
    private WindInterstitialAdListener listener;
    private boolean ready;
    private String ecpm;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        placementId = request.getPlacementId();
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onInterstitialAdLoadError(error, placementId);
                return;
            }
            listener.onInterstitialAdPreLoadSuccess(placementId);
            ecpm = WindAds.ecpm;
            ready = true;
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        WindAds.lastWinNotice = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        WindAds.lastLossNotice = info;
    }

    public void setBidEcpm(int price) {
        ecpm = String.valueOf(price);
    }

    public void show(Map<String, String> options) {
        ready = false;
        final boolean toEnd = WindAds.playsToEnd();
        WindAds.post(() -> {
            listener.onInterstitialAdPlayStart(placementId);
            if (toEnd) {
                listener.onInterstitialAdPlayEnd(placementId);
            }
            listener.onInterstitialAdClosed(placementId);
        });
    }
}
