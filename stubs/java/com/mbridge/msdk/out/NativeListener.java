// Stand-in for the MBridge SDK's native listeners.
package com.mbridge.msdk.out;

import java.util.List;

public interface NativeListener {
    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String msg);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int type);

        void onAdFramesLoaded(List<Frame> frames);
    }
}
