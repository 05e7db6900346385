/*
 * Routes the ad framework's calls for this source to per-format handlers, chosen by the param's
 * type string: plaque, video, splash and the native kinds msg, natSplash and yuans. The SDK is
 * started through the reward-video agent. Splashes go through a shared singleton agent, while the
 * other agents live as long as the adapter. Unsupported types fail at once: load-failed on load,
 * and open-failed plus closed on open.
 */
package com.libAD.adapter;

import com.brilavan.ad.common.ADAdapter;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;

import app.adapter.InterstitialAdapter;
import app.adapter.NativeAdapter;
import app.adapter.SigmobRewardVideoAgent;
import app.adapter.SigmobSplashAgent;

/** The Sigmob network: hands each request to its agent by the ad's type. */
public class SigmobAdapter extends ADAdapter {
    public static final String TAG = "SigmobAdapter";
    private final InterstitialAdapter interstitialAdapter = new InterstitialAdapter();
    private final NativeAdapter nativeAdapter = new NativeAdapter();
    private final SigmobRewardVideoAgent rewardVideoAgent = new SigmobRewardVideoAgent();

    @Override
    public void init(ADSourceParam source) {
        // SDK start-up goes through the reward-video agent, which gets the whole source param.
        rewardVideoAgent.initSdk(source);
    }

    @Override
    public void loadAD(ADParam param) {
        switch (param.getType()) {
            case "plaque":
                interstitialAdapter.loadInterstitial(param);
                break;
            case "video":
                rewardVideoAgent.loadRewardAd(param);
                break;
            case "splash":
                SigmobSplashAgent.getInstance().loadSplashAd(param);
                break;
            case "msg":
            case "natSplash":
            case "yuans":
                nativeAdapter.loadNative(param);
                break;
            default:
                // The failure carries an empty code and the type in its message.
                param.setStatusLoadFail("", "sigmob has no " + param.getType() + " ad");
        }
    }

    @Override
    public void openAD(ADParam param, ADContainer container) {
        switch (param.getType()) {
            case "plaque":
                interstitialAdapter.showInterstitial(param, container);
                break;
            case "video":
                rewardVideoAgent.showRewardAd(param, container);
                break;
            case "splash":
                SigmobSplashAgent.getInstance().showAd(param, container);
                break;
            default:
                param.openFail("", "sigmob has no " + param.getType() + " ad");
                // Natives land in this branch too, and after the open failure the param is also
                // set closed, which the load path's default branch does not do.
                param.setStatusClosed();
        }
    }

    /** A won bid that will not be shown is reported lost while its ad is still held. */
    @Override
    public void releaseAD(ADParam param) {
        // A bid counts as held only when the param is a bidding one and its status is
        // load-success. For example, a bidding video that loaded but is released unshown reports a
        // loss and is then released.
        boolean held = param.isBidding() && param.getStatus() == ADParam.ADItemStaus_LoadSuccess;
        switch (param.getType()) {
            case "plaque":
                if (held) interstitialAdapter.reportBiddingLoss(param);
                break;
            case "video":
                if (held) rewardVideoAgent.reportBiddingLoss(param);
                // The video handler is released whether or not a loss was reported.
                rewardVideoAgent.release(param);
                break;
            case "splash":
                // Splash removal does not look at the bid state, and natives have no release step
                // here.
                SigmobSplashAgent.getInstance().removeAd(param);
                break;
        }
    }

    @Override
    public void openSplash(ADSourceParam source, String code) {
        // Passes the code, app id and app key to the shared splash agent.
        SigmobSplashAgent.getInstance().initSplash(code, source.getAppId(), source.getAppKey());
    }
}
