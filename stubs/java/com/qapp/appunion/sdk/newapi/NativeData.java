/*
 * Stand-in for the union ad SDK's native ad (obfuscated getters U, W, Z, T, S, V, X, Y and the
 * register and listener calls u0, s0, q0, r0, G). Its texts and urls come from the position id and
 * e_2's settings; a tap on an ad with an APK url downloads it through ApkDownloader.
 */
package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class NativeData {
    private final Context context;
    private final String style;
    private final int type;
    private final String title;
    private final String iconUrl;
    private final String apkUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaView mediaView;
    private e_2.l_2 videoListener;
    private e_2.h_2 downloadEvents;
    private NativeDownload.Listener downloadListener;
    private String clickTarget = "";

    NativeData(Context context, String posId, int index) {
        this.context = context;
        this.style = e_2.style;
        this.type = e_2.type;
        this.title = posId + " " + (index + 1);
        this.iconUrl = e_2.baseUrl + "icon/" + posId + "/" + index + ".png";
        this.apkUrl = e_2.baseUrl + "apk/" + posId + "/" + index + ".apk";
        if ("jalsaVo".equals(style)) {
            mediaView = new MediaView(context);
            mediaView.ad = this;
        }
    }

    public String Y() {
        return style;
    }

    public int getType() {
        return type;
    }

    public String U() {
        return iconUrl;
    }

    public Bitmap W() {
        return null;
    }

    public String Z() {
        return title;
    }

    public String T() {
        return getDescription();
    }

    public String S() {
        return "下载";
    }

    public List<String> V() {
        return Collections.singletonList(iconUrl);
    }

    public MediaView X() {
        return mediaView;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return title + " for you";
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getClickTarget() {
        return clickTarget;
    }

    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }

    public void reportClick() {
        Log.i("NativeData", "click " + title);
    }

    public void reportShow() {
        Log.i("NativeData", "show " + title);
    }

    /** The video loads on the main thread: c() when this ad has one, else a(msg). */
    public void u0(final e_2.l_2 listener) {
        videoListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaView != null) {
                    listener.c();
                } else {
                    listener.a("no video in this ad");
                }
            }
        });
    }

    void videoStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoListener != null) {
                    videoListener.onVideoPlayStart();
                }
            }
        });
    }

    public void s0(e_2.h_2 events) {
        downloadEvents = events;
    }

    public void setDownloadListener(NativeDownload.Listener listener) {
        downloadListener = listener;
    }

    public void q0(ViewGroup view, e_2.i_2 listener) {
        r0(view, Collections.<View>singletonList(view), listener);
    }

    /** Taps on the click views report onClick; onShow comes once the view is on screen. */
    public void r0(ViewGroup view, List<View> clickViews, final e_2.i_2 listener) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                    reportClick();
                    if (!TextUtils.isEmpty(apkUrl)) {
                        retryDownload();
                    }
                }
            });
        }
        if (view.isAttachedToWindow()) {
            listener.onShow();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void retryDownload() {
        ApkDownloader.getInstance().download(context, apkUrl, 1, new ApkDownloader.DownloadListener() {
            @Override
            public void onStart(String url) {
                if (downloadEvents != null) downloadEvents.b(url);
                if (downloadListener != null) downloadListener.onStart(url);
            }

            @Override
            public void onProgress(int progress) {
                if (downloadEvents != null) downloadEvents.c(progress, apkUrl);
                if (downloadListener != null) downloadListener.onProgress(progress, apkUrl);
            }

            @Override
            public void onSuccess(String packageName) {
            }

            @Override
            public void onFinished(String packageName, ApkDownloader.DownloadInfo info) {
                if (downloadEvents != null) downloadEvents.a(apkUrl);
                if (downloadListener != null) downloadListener.onDownloaded(apkUrl);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (downloadEvents != null) downloadEvents.d(errorMsg, apkUrl);
                if (downloadListener != null) downloadListener.onError(errorMsg, apkUrl);
            }
        });
    }

    /** Stops the video and drops its listener and pending events. */
    public void G(boolean destroy) {
        handler.removeCallbacksAndMessages(null);
        videoListener = null;
        if (mediaView != null) {
            mediaView.playing = false;
            if (destroy) {
                mediaView = null;
            }
        }
    }
}
