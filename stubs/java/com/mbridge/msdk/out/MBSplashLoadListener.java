// Stand-in for the MBridge SDK's splash load listener.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadFailed(MBridgeIds ids, String msg, int code);

    void onLoadSuccessed(MBridgeIds ids, int type);

    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
