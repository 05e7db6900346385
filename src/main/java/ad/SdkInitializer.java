/*
 * Initializes the MBridge SDK on the first init call only, passing appID before appKey; the flag
 * then blocks every later call.
 */
package ad;

import com.libAD.ADAgents.MBridgeSDKManager;
import com.brilavan.ad.common.SDKManager;

public class SdkInitializer {
    private static boolean mvInitYet = true;

    public SdkInitializer() {
    }

    public static void init(String appKey, String appID) {
        if (SdkInitializer.mvInitYet) {
            MBridgeSDKManager.getInstance().init(SDKManager.getInstance().getApplication(), appID, appKey, true);
            SdkInitializer.mvInitYet = false;
        }
    }
}
