/* Stand-in for the Sigmob SDK's full-screen interstitial video; a show plays it and closes. */
package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindVideoAd;

public class WindInterstitialAd extends WindVideoAd {
    private WindInterstitialAdListener listener;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        super(request);
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoadError(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    @Override
    protected void onPreLoaded() {
        listener.onInterstitialAdPreLoadSuccess(placementId);
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onPlay(boolean toEnd) {
        // Start, end and close come at once with nothing shown, unlike Sigmob's SDK, which closes
        // when the user dismisses the ad.
        listener.onInterstitialAdPlayStart(placementId);
        if (toEnd) {
            listener.onInterstitialAdPlayEnd(placementId);
        }
        listener.onInterstitialAdClosed(placementId);
    }
}
