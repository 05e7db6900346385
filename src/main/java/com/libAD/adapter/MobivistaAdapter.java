/*
 * Routes the ad framework's calls to one of six per-format agents, chosen by the param's type
 * string. Loading knows banner, plaque, video, the native kinds msg, natSplash and embedded, yuans
 * and splash, and marks any other type load-failed. Opening covers only banner, plaque, video and
 * splash, so a native from this source is reported open-failed. Closing reaches banners and yuans
 * natives, and releasing frees the handlers of interstitials, videos and the three native kinds.
 * The agents live as long as the adapter and keep their per-param state between calls.
 */
package com.libAD.adapter;

import ad.BannerAgent;
import ad.InterstitialAgent;
import ad.NativeAdAgent;
import ad.NativeAgent;
import ad.RewardVideoAd;
import ad.SdkInitializer;
import ad.SplashAd;

import com.brilavan.ad.common.ADAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;

/** The MBridge ("mobvista") network: hands each request to its agent by the ad's type. */
public class MobivistaAdapter extends ADAdapter {
    public static final String TAG = "MobivistaAdapter";
    private final BannerAgent bannerAgent = new BannerAgent();
    private final InterstitialAgent interstitialAgent = new InterstitialAgent();
    private final NativeAgent nativeAgent = new NativeAgent();
    private final RewardVideoAd rewardVideoAd = new RewardVideoAd();
    private final SplashAd splashAd = new SplashAd();
    private final NativeAdAgent nativeAdAgent = new NativeAdAgent();

    @Override
    public void init(ADSourceParam source) {
        // The initializer takes the app key first, then the app id.
        SdkInitializer.init(source.getAppKey(), source.getAppId());
    }

    @Override
    public void loadAD(ADParam param) {
        switch (param.getType()) {
            case "banner":
                bannerAgent.loadBanner(param);
                break;
            case "plaque":
                interstitialAgent.load(param);
                break;
            case "video":
                rewardVideoAd.loadAd(param);
                break;
            // These three native kinds share one agent and load the same way.
            case "msg":
            case "natSplash":
            case "embedded":
                nativeAgent.load(param);
                break;
            case "yuans":
                nativeAdAgent.loadNative(param);
                break;
            case "splash":
                splashAd.loadSplash(param);
                break;
            default:
                // Marks the param load-failed with code -1 and the unknown type in the message; no
                // agent is called.
                param.setStatusLoadFail("-1", "type not supported: " + param.getType());
        }
    }

    @Override
    public void openAD(ADParam param, ADContainer container) {
        switch (param.getType()) {
            case "banner":
                bannerAgent.showBanner(param, container);
                break;
            case "plaque":
                interstitialAgent.show(param, container);
                break;
            case "video":
                rewardVideoAd.showVideo(param);
                break;
            case "splash":
                splashAd.showSplash(param, container);
                break;
            default:
                // msg, natSplash, embedded and yuans also land here, so they are reported
                // open-failed with code -1 rather than shown.
                param.openFail("-1", "type not opened here: " + param.getType());
        }
    }

    @Override
    public void closeAD(ADParam param) {
        // Only banners and yuans natives have a close step; every other type is ignored.
        if ("banner".equals(param.getType())) {
            bannerAgent.closeBanner(param);
        } else if ("yuans".equals(param.getType())) {
            nativeAdAgent.closeNative(param);
        }
    }

    @Override
    public void releaseAD(ADParam param) {
        // Banners, yuans natives and splashes have no release step, so the default case does
        // nothing.
        switch (param.getType()) {
            case "plaque":
                interstitialAgent.removeHandler(param);
                break;
            case "video":
                rewardVideoAd.removeHandler(param);
                break;
            case "msg":
            case "natSplash":
            case "embedded":
                nativeAgent.removeHandler(param);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Pause and resume reach only banners and yuans natives.
        bannerAgent.pauseBanners();
        nativeAdAgent.pause();
    }

    @Override
    public void onResume() {
        bannerAgent.resumeBanners();
        nativeAdAgent.resume();
    }

    @Override
    public void openSplash(ADSourceParam source, String code) {
        // The splash agent takes the code, app id and app key, in that order.
        splashAd.openSplash(code, source.getAppId(), source.getAppKey());
    }
}
