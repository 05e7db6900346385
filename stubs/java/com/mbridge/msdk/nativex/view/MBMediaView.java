// Stand-in for the MBridge SDK's media view: shows the campaign's name; a tap is a video click.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.OnMBMediaViewListener;

public class MBMediaView extends FrameLayout {
    private Campaign campaign;
    private OnMBMediaViewListener listener;

    public MBMediaView(Context context) {
        this(context, null);
    }

    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoAdClicked(campaign);
            }
        });
    }

    public void setAllowVideoRefresh(boolean allow) {
        Log.i("MBMediaView", "refresh " + allow);
    }

    public void setAllowLoopPlay(boolean allow) {
        Log.i("MBMediaView", "loop " + allow);
    }

    public void setProgressVisibility(boolean visible) {
        Log.i("MBMediaView", "progress " + visible);
    }

    /**
     * Only a grey text panel with the app name is added and nothing plays, unlike the MBridge
     * SDK's media view, which shows the campaign's media.
     */
    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
        TextView video = new TextView(getContext());
        video.setText(campaign.getAppName());
        video.setBackgroundColor(Color.DKGRAY);
        video.setTextColor(Color.WHITE);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnMediaViewListener(OnMBMediaViewListener listener) {
        this.listener = listener;
    }

    public void destory() {
        removeAllViews();
        campaign = null;
        listener = null;
    }
}
