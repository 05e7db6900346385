// Stand-in for the MBridge SDK's banner view: a load fills it with a tappable creative and
// answers on the main looper; the impression is logged once per load when it is on screen.
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBBannerView extends FrameLayout {
    private static final String TAG = "MBBannerView";
    private BannerAdListener listener;
    private MBridgeIds ids = new MBridgeIds(null, null);
    private String requestId;
    private boolean impressionDue;

    public MBBannerView(Context context) {
        super(context);
    }

    /**
     * Only logs: the banner never refreshes in this stub, unlike the MBridge SDK, which reloads it
     * every given number of seconds.
     */
    public void setRefreshTime(int seconds) {
        Log.i(TAG, "refresh every " + seconds + " s");
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Only logs, so no close button ever appears here, unlike the MBridge SDK.
     */
    public void setAllowShowCloseBtn(boolean allow) {
        Log.i(TAG, "close button " + allow);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(ids.getUnitId());
    }

    public void loadFromBid(String token) {
        request(StubSupport.isEmpty(ids.getUnitId()) ? "" : token);
    }

    private void request(final String key) {
        StubSupport.MAIN.post(() -> {
            if (StubSupport.isEmpty(key)) {
                listener.onLoadFailed(ids, "unit id or token is empty");
                return;
            }
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Ad " + ids.getUnitId());
            creative.setGravity(Gravity.CENTER);
            creative.setBackgroundColor(Color.rgb(255, 200, 0));
            creative.setTextColor(Color.BLACK);
            creative.setOnClickListener(v -> listener.onClick(ids));
            addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            requestId = StubSupport.nextRequestId();
            impressionDue = true;
            listener.onLoadSuccessed(ids);
            if (isAttachedToWindow()) {
                logImpression();
            }
        });
    }

    private void logImpression() {
        if (impressionDue) {
            impressionDue = false;
            StubSupport.MAIN.post(() -> listener.onLogImpression(ids));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    public String getRequestId() {
        return requestId;
    }

    public void onPause() {
        Log.i(TAG, "paused " + ids.getUnitId());
    }

    public void onResume() {
        Log.i(TAG, "resumed " + ids.getUnitId());
    }
}
