// Stand-in for the MBridge SDK's reward video: a load answers on the main looper (an empty unit id
// fails); a show plays the video for 5 s in a full-screen dialog, then its end card, and the user
// closes it.
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.Log;

public class MBRewardVideoHandler {
    static final long VIDEO_MS = 5000;
    private final Context context;
    protected final MBridgeIds ids;
    private RewardVideoListener listener;
    private String requestId;
    private boolean loaded;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(ids.getUnitId());
    }

    protected void request(final String key) {
        StubSupport.MAIN.post(() -> {
            if (StubSupport.isEmpty(key)) {
                listener.onVideoLoadFail(ids, "unit id or token is empty");
                return;
            }
            requestId = StubSupport.nextRequestId();
            listener.onLoadSuccess(ids);
            loaded = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * In this stub userId and extra are only written to the log; the MBridge SDK passes them on
     * with the reward so that a server-side reward callback can identify the user.
     */
    public void show(String userId, String extra) {
        if (!loaded) {
            StubSupport.MAIN.post(() -> listener.onShowFail(ids, "no video loaded"));
            return;
        }
        loaded = false;
        Log.i("MBRewardVideoHandler", "show for user " + userId + " with " + extra);
        StubSupport.showFullScreen(context, "Video " + ids.getUnitId(), VIDEO_MS, new StubSupport.FullScreenCallback() {
            @Override
            public void onShow() {
                listener.onAdShow(ids);
            }

            @Override
            public void onClick() {
                listener.onVideoAdClicked(ids);
            }

            @Override
            public void onPlayed() {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
            }

            @Override
            public void onClose(boolean played) {
                listener.onAdClose(ids, new RewardInfo(played));
            }
        });
    }
}
