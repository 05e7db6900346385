/*
 * Stand-in for the Sigmob SDK's reward video. A load gets data, then the cached ad (or an error);
 * a show plays it once, gives the reward result (earned only when played to the end), and closes.
 */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindRewardVideoAd {
    private final String placementId;
    private WindRewardVideoAdListener listener;
    private boolean ready;
    private String ecpm;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        placementId = request.getPlacementId();
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onRewardAdLoadError(error, placementId);
                return;
            }
            listener.onRewardAdPreLoadSuccess(placementId);
            ecpm = WindAds.ecpm;
            ready = true;
            listener.onRewardAdLoadSuccess(placementId);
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
            listener.onRewardAdPlayStart(placementId);
            if (toEnd) {
                listener.onRewardAdPlayEnd(placementId);
            }
            listener.onRewardAdRewarded(new WindRewardInfo(toEnd), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }
}
