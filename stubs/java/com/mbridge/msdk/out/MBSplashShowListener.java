// Stand-in for the MBridge SDK's splash show listener.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onAdClicked(MBridgeIds ids);

    void onAdTick(MBridgeIds ids, long msLeft);

    void onDismiss(MBridgeIds ids, int type);

    void onShowFailed(MBridgeIds ids, String msg);

    void onShowSuccessed(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);

    void onZoomOutPlayStart(MBridgeIds ids);
}
