/*
 * Stand-in for the Baidu ad SDK's feed loader. A request answers on the main looper with one
 * response built from the settings below, or fails when the SDK is not started or the placement
 * id is empty.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    /** Stand-in settings: the next creative ("image", "pictures", "video" or "none" for no fill). */
    public static String fill = "image";
    /** The next response has a shake view. */
    public static boolean shake;
    /** The next response's ECPM level ("" for none). */
    public static String ecpm = "100";
    /** Where the creatives' pictures and videos are served. */
    public static String mediaBase = "";

    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        final String kind = fill;
        final NativeResponse response = new NativeResponse(context, placeId, kind, mediaBase, ecpm, shake);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!BDAdConfig.started()) {
                    listener.onNativeFail(1, "sdk not started");
                } else if (TextUtils.isEmpty(placeId)) {
                    listener.onNativeFail(2, "empty placement id");
                } else if ("none".equals(kind)) {
                    listener.onNoAd(3, "no fill for " + placeId);
                } else {
                    listener.onNativeLoad(Collections.singletonList(response));
                    if ("video".equals(kind)) {
                        listener.onVideoDownloadSuccess();
                    }
                }
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onLpClosed();

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }
}
