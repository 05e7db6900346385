// Stand-in for the MBridge SDK's splash bid request.
package com.mbridge.msdk.mbbid.out;

public class SplashBidRequestParams {
    final String unitId;

    public SplashBidRequestParams(String placementId, String unitId, boolean canSkip, int orientation, int width, int height) {
        this.unitId = unitId;
    }
}
