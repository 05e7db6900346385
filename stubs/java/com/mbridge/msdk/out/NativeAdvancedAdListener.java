// Stand-in for the MBridge SDK's native advanced listener.
package com.mbridge.msdk.out;

public interface NativeAdvancedAdListener {
    void closeFullScreen(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onClose(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void onLoadFailed(MBridgeIds ids, String msg);

    void onLoadSuccessed(MBridgeIds ids);

    void onLogImpression(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);
}
