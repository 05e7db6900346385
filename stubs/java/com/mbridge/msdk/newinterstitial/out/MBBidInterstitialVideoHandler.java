// Stand-in for the MBridge SDK's bidding interstitial: loads by the won bid's token.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.StubSupport;

public class MBBidInterstitialVideoHandler extends MBNewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        request(StubSupport.isEmpty(ids.getUnitId()) ? "" : token);
    }

    public void showFromBid() {
        show();
    }
}
