/*
 * Loads and shows Sigmob rewarded video ads, one WindRewardVideoAd per ADParam. loadRewardAd
 * builds an ad and its listener, and the ad goes into rewardVideoAds by param id when its data
 * arrives. Bidding params report their eCPM and wait for the auction result. showRewardAd takes
 * the stored ad out, sends the win notice when bidding, and plays it. The listener turns play,
 * click, reward and close events into ADParam calls, and the shared rewarded flag decides whether
 * a close counts as success or failure.
 */
package app.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.libAD.adapter.SigmobAdapter;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain instance, not a singleton, so its map and rewarded flag belong to whoever creates it.
 */
public class SigmobRewardVideoAgent {

    /**
     * Ads whose data has arrived, keyed by ADParam id; entries leave on show, on a loss report or
     * on a bidding failure.
     */
    private final SparseArray<WindRewardVideoAd> rewardVideoAds = new SparseArray<>();
    /**
     * Shared by every ad this agent loads; set in onRewardAdRewarded, read and cleared in
     * onRewardAdClosed.
     */
    private boolean rewarded = false;

    /**
     * Sends a loss notice with a price from CommonUtils.getLossNotice of the stored eCPM, currency
     * CNY, low price as the reason and a fixed ADN_ID, then drops the ad; the id must have a
     * stored ad, because get is used without a check.
     */
    public void reportBiddingLoss(ADParam mRewardSourceCodeParam) {
        if(mRewardSourceCodeParam != null){
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("AUCTION_PRICE", CommonUtils.getLossNotice(Integer.valueOf(rewardVideoAds.get(mRewardSourceCodeParam.getId()).getEcpm())));
            options.put("CURRENCY", "CNY");
            options.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            options.put("ADN_ID", "10001");
            rewardVideoAds.get(mRewardSourceCodeParam.getId()).sendLossNotificationWithInfo(options);
            rewardVideoAds.remove(mRewardSourceCodeParam.getId());
        }
    }

    public void showRewardAd(ADParam rewardSourceCodeParam, ADContainer adContainer) {
        // The ad is removed before the readiness check, so a failed show still consumes it and the
        // caller gets openFail and closed status.
        WindRewardVideoAd windRewardedVideoAd = rewardVideoAds.get(rewardSourceCodeParam.getId());
        rewardVideoAds.remove(rewardSourceCodeParam.getId());
        Map<String, String> options = new HashMap<>();
        // Requires a stored ad that reports ready and a container with an activity; the container
        // itself is never passed to show.
        if (windRewardedVideoAd != null && windRewardedVideoAd.isReady() && null != adContainer && adContainer.getActivity() != null) {
            if (rewardSourceCodeParam.isBidding()) {
                Map<String, Object> winOptions = new HashMap<>();
                // The win notice carries the ad's own eCPM as the winning price and a second price
                // from CommonUtils.getSecondWinNotice; then the bid eCPM is set and the ad is
                // shown with scene id and description taken from the param's code and type.
                winOptions.put("AUCTION_PRICE", windRewardedVideoAd.getEcpm());//胜出者出价
                winOptions.put("HIGHEST_LOSS_PRICE", CommonUtils.getSecondWinNotice(Integer.valueOf(windRewardedVideoAd.getEcpm())));//第二名出价
                winOptions.put("CURRENCY", "CNY");
                windRewardedVideoAd.sendWinNotificationWithInfo(winOptions);
                Map<String, String> sceneOptions = new HashMap<String, String>();
                sceneOptions.put("scene_id", rewardSourceCodeParam.getCode());
                sceneOptions.put("scene_desc", rewardSourceCodeParam.getType());
                windRewardedVideoAd.setBidEcpm(Integer.valueOf(windRewardedVideoAd.getEcpm()));
                windRewardedVideoAd.show(sceneOptions);
            } else {
                // Non-bidding ads are shown with an empty option map.
                windRewardedVideoAd.show(options);
            }
        } else {
            rewardSourceCodeParam.openFail("", "windRewardedVideoAd is null or adContainer is null");
            rewardSourceCodeParam.setStatusClosed();
        }
    }

    /**
     * Starts the SDK with the source's app id and key; loadRewardAd never starts it itself.
     */
    public void initSdk(ADSourceParam param) {
        WindAds.sharedAds().startWithOptions(SDKManager.getInstance().getApplication(), new WindAdOptions(param.getAppId(), param.getAppKey()));
    }


    /**
     * Does nothing; stored ads stay in the map.
     */
    public void release(ADParam mRewardSourceCodeParam) {

    }

    public void loadRewardAd(final ADParam rewardSourceCodeParam) {
        // User id and options are both passed as null.
        WindRewardAdRequest request = new WindRewardAdRequest(rewardSourceCodeParam.getCode(), null, null);
        final WindRewardVideoAd rewardedVideoAd = new WindRewardVideoAd(request);
        rewardedVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            @Override
            public void onRewardAdLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告缓存加载成功,id=" + rewardSourceCodeParam.getId() + "--ecpm :" + rewardedVideoAd.getEcpm());

                // Bidding is settled on load success: a bidding param reports the eCPM and waits,
                // onWin marks success, and onFail removes the stored ad.
                if (rewardSourceCodeParam.isBidding()){
                    rewardSourceCodeParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            rewardSourceCodeParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            Map<String, Object> options = new HashMap<String, Object>();
                            options.put("AUCTION_PRICE", CommonUtils.getLossNotice(Integer.valueOf(rewardVideoAds.get(rewardSourceCodeParam.getId()).getEcpm())));
                            options.put("CURRENCY", "CNY");
                            options.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                            options.put("ADN_ID", "10001");
                            rewardVideoAds.get(rewardSourceCodeParam.getId()).sendLossNotificationWithInfo(options);
                            rewardVideoAds.remove(rewardSourceCodeParam.getId());
                        }
                    });
                    rewardSourceCodeParam.biddingLoaded(Integer.valueOf(rewardedVideoAd.getEcpm()));
                }else {
                    rewardSourceCodeParam.setStatusLoadSuccess();
                }

            }

            @Override
            public void onRewardAdPreLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告数据返回成功,id=" + rewardSourceCodeParam.getId());

                // The ad is stored here rather than on load success, so a later show or loss
                // report can find it by id.
                rewardSourceCodeParam.onDataLoaded();
                rewardVideoAds.put(rewardSourceCodeParam.getId(), rewardedVideoAd);
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告加载错误，errorCode=" + error.getErrorCode() + ",errorMsg=" + error.getMessage());
                rewardSourceCodeParam.setStatusLoadFail(error.getErrorCode() + "", error.getMessage());
            }

            @Override
            public void onRewardAdPreLoadFail(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告数据返回失败,id=" + rewardSourceCodeParam.getId());
                // No SDK error is given here, so the fail code is empty and the message names the
                // callback.
                rewardSourceCodeParam.setStatusLoadFail("", "onVideoAdPreLoadFail");
            }

            @Override
            public void onRewardAdPlayStart(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放开始,id=" + rewardSourceCodeParam.getId());
                rewardSourceCodeParam.onADShow();
            }

            @Override
            public void onRewardAdPlayEnd(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放结束,id=" + rewardSourceCodeParam.getId());
                // The end of play triggers onADReward regardless of the rewarded flag.
                rewardSourceCodeParam.onADReward();
            }

            @Override
            public void onRewardAdClicked(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告CTA点击事件监听,id=" + rewardSourceCodeParam.getId());
                rewardSourceCodeParam.onClicked();
            }

            @Override
            public void onRewardAdClosed(String placementId) {
                // Without a reward, the param gets openFail and the user sees a short toast; both
                // branches then mark the param closed, and the flag is cleared for the next ad.
                if (rewarded) {
                    rewardSourceCodeParam.openSuccess();
                    Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告完整播放，给予奖励,id=" + rewardSourceCodeParam.getId());
                } else {
                    Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告关闭,id=" + rewardSourceCodeParam.getId());
                    rewardSourceCodeParam.openFail("", "视频未观看完");
                    Toast.makeText(SDKManager.getInstance().getApplication(), "视频未播放完成，不能获取奖励",
                            Toast.LENGTH_SHORT).show();
                }
                rewarded = false;
                rewardSourceCodeParam.setStatusClosed();
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementId) {
                // Copies isReward into the shared flag.
                if(windRewardInfo.isReward()){
                    rewarded = true;
                } else {
                    rewarded = false;
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError error, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Video 激励视频广告播放错误，errorCode=" + error.getErrorCode() + ",errorMsg=" + error.getMessage());
                // Reports openFail only; closed status is set only in onRewardAdClosed.
                rewardSourceCodeParam.openFail(error.getErrorCode() + "", error.getMessage());
            }

        });
        // Starts loading; all results arrive through the listener above.
        rewardedVideoAd.loadAd();
    }
}
