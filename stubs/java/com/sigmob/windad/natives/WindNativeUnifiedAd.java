/*
 * Stand-in for the Sigmob SDK's native ad loader. A load gives the request's count of ads built
 * from its placement, or an error, to the listener set when the result is posted.
 */
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.ArrayList;
import java.util.List;

public class WindNativeUnifiedAd {
    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> ads, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    private final WindNativeAdRequest request;
    private WindNativeAdLoadListener listener;
    private String ecpm;

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        this.request = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final String placementId = request.getPlacementId();
        final WindAdError error = WindAds.checkRequest(placementId);
        WindAds.post(() -> {
            if (error != null) {
                listener.onAdError(error, placementId);
                return;
            }
            List<WindNativeAdData> ads = new ArrayList<>();
            for (int i = 0; i < request.adCount; i++) {
                ads.add(new WindNativeAdData(placementId, WindAds.nativePatternType));
            }
            ecpm = WindAds.ecpm;
            listener.onAdLoad(ads, placementId);
        });
    }

    public String getEcpm() {
        return ecpm;
    }
}
