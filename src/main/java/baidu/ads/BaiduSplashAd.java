/*
 * Shows a Baidu splash ad full screen. show() initialises the SDK config, adds an inflated
 * container to the host's "splash" layout, places a host-built splash view in it, and then has
 * SplashAd load and show the ad into that same container. Each SDK callback reports a tracking
 * event through ADParam.splashTrack, tagged with the code id. Failure, close and landing-page
 * close all end in dismiss(), which removes the container on the handler thread. Both views are
 * kept in fields so that later callbacks and dismiss() act on the same objects.
 */
package baidu.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ad.baidu.R;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.libAD.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class BaiduSplashAd {
    /**
     * Inner container the ad renders into; show() looks it up from rootView again on every call.
     */
    private RelativeLayout splashView;
    /**
     * Inflated and attached only while null, so later show() calls reuse the same layout until
     * dismiss() removes it from its parent and drops it.
     */
    private RelativeLayout rootView;


    public static BaiduSplashAd instance;

    /**
     * Every construction overwrites instance, so getInstance() returns the most recently built
     * object.
     */
    public BaiduSplashAd() {
        instance = this;
    }

    /**
     * Builds an object on first use; the constructor itself stores it in instance, so the result
     * of new is not kept here.
     */
    public static BaiduSplashAd getInstance() {
        if (instance == null) {
            new BaiduSplashAd();
        }
        return instance;
    }

    /**
     * Needs a current activity, because both the inflation and the SplashAd take SDKManager's
     * current activity; codeId is the slot id for the request and for every tracking event.
     */
    public void show(final String codeId, String appId, String startIntent) {

        BDAdConfig config = new BDAdConfig.Builder()
                .setAppsid(appId)  //设置百度联盟appsid
                .build(SDKManager.getInstance().getApplication());
        // The SDK config is initialised with the app id on every call, before the request is
        // built.
        config.init();


        if (rootView == null) {
            // Inflated against the current activity and attached full size to the "splash" layer
            // only on the first show.
            rootView = (RelativeLayout) View.inflate(SDKManager.getInstance().getCurrentActivity(), R.layout.baidu_splash_layout, null);
            SDKManager.getInstance().getLayout("splash").addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        splashView = rootView.findViewById(R.id.splash_container);
        // The view from ConfigVigame.createSplashView goes into the container before the request,
        // and the ad later renders into the same container.
        splashView.addView(ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false));
        splashView.setVisibility(View.VISIBLE);
        rootView.setVisibility(View.VISIBLE);
        // Width, height and all extras are passed as given; the extras are string values, for
        // example the timeout "4200".
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setHeight(1280)
                .setWidth(720)
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "false");
        // loadAndShow renders into splashView, and this listener is the only way back, so every
        // ending path has to reach dismiss() or the container stays on screen.
        new SplashAd(SDKManager.getInstance().getCurrentActivity(), codeId, builder.build(), new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                //广告加载成功
                Log.i(BaiduAdapter.TAG, "onADLoaded");
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.LOADSUCC, codeId);
            }

            @Override
            public void onAdPresent() {
                //广告显示成功
                Log.i(BaiduAdapter.TAG, "onAdPresent");
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.SHOW, codeId);
                splashView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String reason) {
                //广告加载失败
                Log.i(BaiduAdapter.TAG, "baidu加载失败:" + reason);
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.LOADFAIL, codeId);
                // A load failure removes the container so the placeholder does not stay up.
                dismiss();
            }

            @Override
            public void onAdDismissed() {
                //广告被关闭
                Log.i(BaiduAdapter.TAG, "onAdDismissed");
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.CLOSE, codeId);
                dismiss();
            }

            @Override
            public void onAdClick() {
                //广告被点击
                Log.i(BaiduAdapter.TAG, "onAdClick");
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.CLICKED, codeId);
            }

            @Override
            public void onLpClosed() {
                //LandingPage关闭
                Log.i(BaiduAdapter.TAG, "lp页面关闭");
                // A landing-page close is reported as SHOW and then CLOSE for the same code id,
                // and then the container is removed.
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.SHOW, codeId);
                ADParam.splashTrack("baidu", ADParam.EVENTStatus.CLOSE, codeId);
                dismiss();
            }

            @Override
            public void onAdCacheSuccess() {
            }

            @Override
            public void onAdCacheFailed() {
            }
        }).loadAndShow(splashView);

    }

    /**
     * Posts the removal through HandlerUtil so it runs on that handler whatever thread the
     * callback used; if show() never inflated rootView, it does nothing.
     */
    public void dismiss() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    UIConmentUtil.removeView(rootView);
                    rootView = null;
                }
            }
        });
    }
}
