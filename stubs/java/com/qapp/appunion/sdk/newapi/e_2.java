/*
 * Stand-in for the union ad SDK's native ad request (its obfuscated name e_2) and the listener
 * interfaces it declares. It answers on the main thread with ads made from the position id; the
 * static settings give the ads' shape and the address their icons and APKs come from.
 */
package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    /** "" for a picture ad, "jalsaVo" for a video ad. */
    public static String style = "";
    /** 1: a tap on the ad opens the recommended apps. */
    public static int type = 0;
    /** Ads in one answer; 0: no fill. */
    public static int count = 4;
    /** Where the ads' icons and APKs are served, ending with "/". */
    public static String baseUrl = "http://127.0.0.1:8080/";

    final Context context;
    final String posId;
    final List<NativeData> ads = new ArrayList<>();

    public e_2(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void m(int adType, final k_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId) || count <= 0) {
                    listener.loadFailed("no ad for position " + posId);
                    return;
                }
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeData(context, posId, i));
                }
                listener.a(new ArrayList<>(ads));
            }
        });
    }

    public interface k_2 {
        void a(List<NativeData> ads);

        void loadFailed(String msg);
    }

    public interface i_2 {
        void onClick();

        void onShow();
    }

    /** Video events: c loaded, b finished, a load error, d play error. */
    public interface l_2 {
        void onVideoPlayStart();

        void onVideoPause();

        void a(String msg);

        void b();

        void c();

        void d(String msg);
    }

    /** Download events: b started, c progress, a done, d failed; the String is the APK url. */
    public interface h_2 {
        void a(String url);

        void b(String url);

        void c(int progress, String url);

        void d(String error, String url);

        void onInstalled(String packageName, String url);
    }
}
