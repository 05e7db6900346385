/*
 * Stand-in for what the Sigmob SDK's full-screen videos (interstitial, reward) share: a load gets
 * data, then the cached ad (or an error); a show plays it once; bidding notices are recorded.
 */
package com.sigmob.windad;

import java.util.Map;

public abstract class WindVideoAd {
    protected final String placementId;
    private boolean ready;
    private String ecpm;

    protected WindVideoAd(WindAdRequest request) {
        placementId = request.getPlacementId();
    }

    protected abstract void onLoadError(WindAdError error);

    protected abstract void onPreLoaded();

    protected abstract void onLoaded();

    /** Plays the video, to its end or closed early by the user. */
    protected abstract void onPlay(boolean toEnd);

    public void loadAd() {
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                onLoadError(error);
                return;
            }
            onPreLoaded();
            ecpm = WindAds.ecpm;
            ready = true;
            onLoaded();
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
        WindAds.post(() -> onPlay(toEnd));
    }
}
