package com.brilavan.ad.common;

import com.brilavan.core.common.utils.ThreadUtil;

/** The engine's entry to the ads: load, open and close the ad of a position named in the config. */
public class ADManager {
    private static ADManager instance;
    private boolean iconDialog;

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /** An icon ad's app dialog is showing. */
    public void setIconDialog(boolean showing) {
        iconDialog = showing;
    }

    public static void loadAd(final String positionName) {
        ThreadUtil.runOnUiThread(() -> SDKManager.getInstance().loadAD(positionName));
    }

    /** sid and tradeId come back with a video's result. */
    public static void openAd(final String positionName, final String sid, final String tradeId) {
        ThreadUtil.runOnUiThread(() -> SDKManager.getInstance().openAD(positionName, sid, tradeId));
    }

    public static void closeAd(final String positionName) {
        ThreadUtil.runOnUiThread(() -> SDKManager.getInstance().closeAD(positionName));
    }
}
