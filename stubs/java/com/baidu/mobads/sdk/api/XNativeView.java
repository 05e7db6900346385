/*
 * Stand-in for the Baidu ad SDK's feed video view: render() shows the video's frame (a black
 * panel, no decoding) and reports it started; pause() reports a pause.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class XNativeView extends RelativeLayout {
    private NativeResponse item;
    private INativeVideoListener listener;
    private boolean mute;
    private boolean showProgress;
    private int progressColor;
    private int progressBackground;
    private int progressHeight;

    public XNativeView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Reports rendering start but plays nothing, unlike the Baidu SDK, which plays the item's
     * video; the mute and progress setters below only store values.
     */
    public void render() {
        if (item != null && listener != null) {
            listener.onRenderingStart();
        }
    }

    public void pause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressBarColor(int color) {
        progressColor = color;
    }

    public void setProgressBackgroundColor(int color) {
        progressBackground = color;
    }

    public void setProgressHeightInDp(int height) {
        progressHeight = height;
    }
}
