/*
 * Single shared entry point for MBridge handlers: init only logs the app id and privacy flag it is
 * given. Each factory method builds a fresh handler from the context, placement id and unit id, so
 * callers own and keep the handlers they get.
 */
package com.libAD.ADAgents;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;

/** Starts the MBridge SDK and makes its handlers, a new one each request. */
public class MBridgeSDKManager {
    private static final String TAG = "MBridgeSDKManager";
    private static MBridgeSDKManager instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized MBridgeSDKManager getInstance() {
        if (instance == null) {
            instance = new MBridgeSDKManager();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, boolean privacyGranted) {
        LogUtil.i(TAG, "init appId=" + appId + " privacy=" + privacyGranted);
    }

    public MBBidInterstitialVideoHandler createBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        return new MBBidInterstitialVideoHandler(context, placementId, unitId);
    }

    /**
     * Despite the get prefix, each call returns a new handler, not a cached one.
     */
    public MBBidRewardVideoHandler getBidRewardVideoHandler(Context context, String placementId, String unitId) {
        return new MBBidRewardVideoHandler(context, placementId, unitId);
    }

    public MBRewardVideoHandler getRewardVideoHandler(Context context, String placementId, String unitId) {
        return new MBRewardVideoHandler(context, placementId, unitId);
    }
}
