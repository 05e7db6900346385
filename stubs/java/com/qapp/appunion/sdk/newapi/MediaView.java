/*
 * Stand-in for the union ad SDK's video view: a plain coloured frame that "plays" when prepared
 * and tells its ad's video listener.
 */
package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    NativeData ad;
    boolean playing;
    boolean voiceOpen = true;

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#3F51B5"));
    }

    public void prepare() {
        playing = true;
        ad.videoStarted();
    }

    public void setVoiceOpen(boolean on) {
        voiceOpen = on;
    }

    public int getJalsaVoWidth() {
        return 320;
    }

    public int getJalsaVoHeight() {
        return 180;
    }
}
