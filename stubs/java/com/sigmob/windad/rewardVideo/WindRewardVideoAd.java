/*
 * Stand-in for the Sigmob SDK's reward video; a show plays it, gives the reward result (earned
 * only when played to the end) and closes.
 */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

public class WindRewardVideoAd extends WindVideoAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onRewardAdLoadError(error, placementId);
    }

    @Override
    protected void onPreLoaded() {
        listener.onRewardAdPreLoadSuccess(placementId);
    }

    @Override
    protected void onLoaded() {
        listener.onRewardAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(boolean toEnd) {
        listener.onRewardAdPlayStart(placementId);
        if (toEnd) {
            listener.onRewardAdPlayEnd(placementId);
        }
        listener.onRewardAdRewarded(new WindRewardInfo(toEnd), placementId);
        listener.onRewardAdClosed(placementId);
    }
}
