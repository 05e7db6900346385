/*
 * Stand-in for the Baidu ad SDK's feed ad: its texts and media URLs, bidding notices (logged),
 * an optional shake view, and exposure (posted on register) and clicks on the registered views.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class NativeResponse {
    private final Context context;
    private final String placeId;
    private final String kind;
    private final String base;
    private final String ecpm;
    private final boolean shake;

    NativeResponse(Context context, String placeId, String kind, String base, String ecpm, boolean shake) {
        this.context = context;
        this.placeId = placeId;
        this.kind = kind;
        this.base = base;
        this.ecpm = ecpm;
        this.shake = shake;
    }

    public String getTitle() {
        return "Ad " + placeId;
    }

    public String getDesc() {
        return "A " + kind + " ad of " + placeId;
    }

    public String getIconUrl() {
        return base + "baidu/icon.png";
    }

    public String getImageUrl() {
        return base + "baidu/image.png";
    }

    public String getVideoUrl() {
        return "video".equals(kind) ? base + "baidu/video.mp4" : "";
    }

    public List<String> getMultiPicUrls() {
        return "pictures".equals(kind)
                ? Arrays.asList(base + "baidu/pic1.png", base + "baidu/pic2.png", base + "baidu/pic3.png") : null;
    }

    /**
     * This stub always answers false; the real SDK answers according to whether the ad promotes an
     * app download.
     */
    public boolean isNeedDownloadApp() {
        return false;
    }

    public String getECPMLevel() {
        return ecpm;
    }

    /** The shake prompt of a shake ad, null for others; a tap on it ends it. */
    public View renderShakeView(int width, int height, final AdShakeViewListener listener) {
        if (!shake) {
            return null;
        }
        View view = new View(context);
        view.setBackgroundColor(Color.YELLOW);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDismiss();
            }
        });
        return view;
    }

    public void biddingSuccess(String secondPrice) {
        Log.i(BDAdConfig.TAG, "win notice " + placeId + " " + secondPrice);
    }

    public void biddingFail(String reason) {
        Log.i(BDAdConfig.TAG, "loss notice " + placeId + " " + reason);
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        // Exposure is posted at once, whether or not the container is on screen; the real SDK
        // reports exposure only after the ad actually becomes visible.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
        }
    }

    public interface AdShakeViewListener {
        void onDismiss();
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdUnionClick();
    }
}
