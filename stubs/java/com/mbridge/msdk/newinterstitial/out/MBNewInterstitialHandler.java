// Stand-in for the MBridge SDK's interstitial: a load answers on the main looper (an empty unit id
// fails); a show opens the ad full screen until the user closes it; a tap is a click.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.StubSupport;

public class MBNewInterstitialHandler {
    private final Context context;
    protected final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean loaded;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(ids.getUnitId());
    }

    protected void request(final String key) {
        StubSupport.MAIN.post(() -> {
            if (StubSupport.isEmpty(key)) {
                listener.onResourceLoadFail(ids, "unit id or token is empty");
                return;
            }
            listener.onLoadCampaignSuccess(ids);
            loaded = true;
            listener.onResourceLoadSuccess(ids);
        });
    }

    public void show() {
        if (!loaded) {
            StubSupport.MAIN.post(() -> listener.onShowFail(ids, "no ad loaded"));
            return;
        }
        loaded = false;
        StubSupport.showFullScreen(context, "Ad " + ids.getUnitId(), 0, new StubSupport.FullScreenCallback() {
            @Override
            public void onShow() {
                listener.onAdShow(ids);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(ids);
            }

            // Nothing is reported when play ends, so onVideoComplete is never called here, unlike
            // the MBridge SDK, which reports the video's end through it.
            @Override
            public void onPlayed() {
            }

            @Override
            public void onClose(boolean played) {
                listener.onAdClose(ids, new RewardInfo(played));
            }
        });
    }
}
