/*
 * Stand-in for the Sigmob ad SDK's entry (com.sigmob.windad.WindAds). It keeps the app id and key
 * it is started with and checks each request against them; results reach the listeners posted on
 * the main looper. The static settings pick what the next request gets.
 */
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

public class WindAds {
    /** The price every loaded ad bids. */
    public static String ecpm = "100";
    /** The next load fails with this error (then it is cleared). */
    public static WindAdError nextError;
    /** The next full-screen video is closed by the user before its end. */
    public static boolean closeNextPlayEarly;
    /** Native ads are videos (1) or single images (2). */
    public static int nativePatternType = 2;
    /** Base of native icon URLs; none when null. */
    public static String imageBase;
    /** The last win and loss notices sent, as the SDK's server would get them. */
    public static Map<String, Object> lastWinNotice, lastLossNotice;

    private static final WindAds ads = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return ads;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.options = options;
        return true;
    }

    /** The error a load of this placement gets, or null when it is filled. */
    public static WindAdError checkRequest(String placementId) {
        WindAdOptions started = ads.options;
        if (started == null || TextUtils.isEmpty(started.appId) || TextUtils.isEmpty(started.appKey)) {
            return new WindAdError(600100, "sdk not started");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new WindAdError(600202, "placement id is empty");
        }
        WindAdError error = nextError;
        nextError = null;
        return error;
    }

    /** Play ends unless the user closes early; the setting is used once. */
    public static boolean playsToEnd() {
        boolean early = closeNextPlayEarly;
        closeNextPlayEarly = false;
        return !early;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
