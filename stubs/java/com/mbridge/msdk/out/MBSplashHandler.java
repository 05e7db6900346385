// Stand-in for the MBridge SDK's splash ad: a load answers on the main looper (an empty unit id or
// token fails); a show puts the creative into the group, counts down each second and dismisses
// itself; a tap is a click.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private final MBridgeIds ids;
    private final int countdown;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private String requestId;
    private boolean loaded;

    public MBSplashHandler(String placementId, String unitId) {
        this(placementId, unitId, true, 5);
    }

    /**
     * The canSkip argument is ignored in this stub, so the creative has no skip control; the
     * MBridge SDK uses it to decide whether the splash offers a skip button.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSec) {
        ids = new MBridgeIds(placementId, unitId);
        countdown = countdownSec;
    }

    /**
     * This stub ignores the orientation and the creative always fills the group, whereas the
     * MBridge SDK lays the splash out for the orientation given.
     */
    public void setOrientation(int orientation) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        request(ids.getUnitId(), null);
    }

    public void preLoadByToken(String token) {
        request(StubSupport.isEmpty(ids.getUnitId()) ? "" : token, null);
    }

    public void loadAndShow(ViewGroup group) {
        request(ids.getUnitId(), group);
    }

    private void request(final String key, final ViewGroup showIn) {
        StubSupport.MAIN.post(() -> {
            if (StubSupport.isEmpty(key)) {
                loadListener.onLoadFailed(ids, "unit id or token is empty", -1);
                return;
            }
            requestId = StubSupport.nextRequestId();
            loaded = true;
            loadListener.onLoadSuccessed(ids, 1);
            if (showIn != null) {
                show(showIn);
            }
        });
    }

    public String getRequestId() {
        return requestId;
    }

    public void show(ViewGroup group, String token) {
        if (StubSupport.isEmpty(token)) {
            StubSupport.MAIN.post(() -> showListener.onShowFailed(ids, "token is empty"));
        } else {
            show(group);
        }
    }

    public void show(final ViewGroup group) {
        if (!loaded) {
            StubSupport.MAIN.post(() -> showListener.onShowFailed(ids, "no splash loaded"));
            return;
        }
        loaded = false;
        final TextView creative = new TextView(group.getContext());
        creative.setText("Splash " + ids.getUnitId());
        creative.setGravity(Gravity.CENTER);
        creative.setBackgroundColor(Color.rgb(0, 150, 136));
        creative.setTextColor(Color.WHITE);
        creative.setOnClickListener(v -> showListener.onAdClicked(ids));
        group.addView(creative, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StubSupport.MAIN.post(() -> showListener.onShowSuccessed(ids));
        for (int s = 1; s <= countdown; s++) {
            final long left = (countdown - s) * 1000L;
            StubSupport.MAIN.postDelayed(() -> {
                showListener.onAdTick(ids, left);
                if (left == 0) {
                    group.removeView(creative);
                    showListener.onDismiss(ids, 1);
                }
            }, s * 1000L);
        }
    }
}
