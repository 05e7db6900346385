package com.libAD.adapter;

import com.brilavan.ad.common.ADAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;

import baidu.ads.BaiduNativeAdLoader;
import baidu.ads.BaiduSdkInitializer;
import baidu.ads.BaiduSplashAd;

/** The Baidu network: native feed ads, shown by the native views, and the start-up splash. */
public class BaiduAdapter extends ADAdapter {
    public static final String TAG = "BaiduAdapter";
    private final BaiduNativeAdLoader nativeLoader = new BaiduNativeAdLoader();

    @Override
    public void init(ADSourceParam source) {
        BaiduSdkInitializer.init2(source.getAppId());
    }

    @Override
    public void loadAD(ADParam param) {
        nativeLoader.loadFeedAd2(param);
    }

    @Override
    public void openAD(ADParam param, ADContainer container) {
        // A loaded native is opened by the framework's native views; here nothing is loaded.
        param.openFail("-1", "no native ad loaded");
    }

    @Override
    public void closeAD(ADParam param) {
        nativeLoader.onClose(param);
    }

    @Override
    public void releaseAD(ADParam param) {
        nativeLoader.release(param);
    }

    @Override
    public void openSplash(ADSourceParam source, String code) {
        BaiduSplashAd.getInstance().show(code, source.getAppId(), null);
    }
}
