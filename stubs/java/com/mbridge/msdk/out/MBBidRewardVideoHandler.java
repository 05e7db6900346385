// Stand-in for the MBridge SDK's bidding reward video: loads by the won bid's token.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBBidRewardVideoHandler extends MBRewardVideoHandler {
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String token) {
        request(StubSupport.isEmpty(ids.getUnitId()) ? "" : token);
    }

    public void showFromBid(String userId, String extra) {
        show(userId, extra);
    }
}
