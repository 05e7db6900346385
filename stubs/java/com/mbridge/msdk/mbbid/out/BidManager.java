// Stand-in for the MBridge SDK's header bidding: answers each bid on the main looper, with the
// price set below and a token for the unit, or fails for an empty unit id.
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

public class BidManager {
    static final String TAG = "MBridgeBid";
    /** The price the next bids answer with, in dollars. */
    public static String price = "1.00";
    private static int tokens;
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this(null, params.unitId);
    }

    public BidManager(SplashBidRequestParams params) {
        this(null, params.unitId);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        final String answer = price;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onFailed("unit id is empty");
            } else {
                listener.onSuccessed(new BidResponsed(answer, "bid_" + unitId + "_" + (++tokens)));
            }
        });
    }
}
