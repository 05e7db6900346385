// Stand-in for the MBridge SDK's native advanced ad: one view group, filled by a load that answers
// on the main looper (an empty unit id fails); a tap is a click; the impression is logged when it
// is on screen. Nothing answers after release().
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MBNativeAdvancedHandler {
    private static final String TAG = "MBNativeAdvanced";
    private final MBridgeIds ids;
    private final FrameLayout group;
    private NativeAdvancedAdListener listener;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;
    private boolean released;

    public MBNativeAdvancedHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        group = new FrameLayout(context);
        group.setOnClickListener(v -> {
            if (!released) {
                listener.onClick(ids);
            }
        });
    }

    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * This setter and the next two only log, so the close button, mute and loop play are never
     * applied here, unlike the MBridge SDK.
     */
    public void setCloseButtonState(MBMultiStateEnum state) {
        Log.i(TAG, "close button " + state);
    }

    public void setPlayMuteState(int state) {
        Log.i(TAG, "mute " + state);
    }

    public void autoLoopPlay(int mode) {
        Log.i(TAG, "loop " + mode);
    }

    public ViewGroup getAdViewGroup() {
        return group;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubSupport.MAIN.post(() -> {
            if (released) {
                return;
            }
            if (StubSupport.isEmpty(ids.getUnitId())) {
                listener.onLoadFailed(ids, "unit id is empty");
                return;
            }
            // The creative is a plain coloured text panel, not the rendered ad the MBridge SDK
            // puts in the group.
            TextView creative = new TextView(group.getContext());
            creative.setText("Ad " + ids.getUnitId());
            creative.setBackgroundColor(Color.rgb(120, 200, 255));
            creative.setTextColor(Color.BLACK);
            group.addView(creative, 0, new FrameLayout.LayoutParams(width, height));
            group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    group.removeOnAttachStateChangeListener(this);
                    StubSupport.MAIN.post(() -> {
                        if (!released) {
                            listener.onLogImpression(ids);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onLoadSuccessed(ids);
        });
    }

    public void onPause() {
        Log.i(TAG, "paused " + ids.getUnitId());
    }

    public void onResume() {
        Log.i(TAG, "resumed " + ids.getUnitId());
    }

    public void release() {
        released = true;
        group.removeAllViews();
    }
}
