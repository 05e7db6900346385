/*
 * Wraps the Sigmob interstitial SDK for the ADParam pipeline. loadInterstitial creates a
 * WindInterstitialAd, attaches a listener that turns SDK load, play, click and close events into
 * ADParam status calls, and on cache success stores the ad in ads under the param id.
 * showInterstitial takes that ad out of the map and shows it, sending a win notice first in
 * bidding mode. reportBiddingLoss and the bidding onFail callback send a loss notice and drop the
 * stored ad instead. shownFlags is shared between showInterstitial and the close callback, so that
 * openSuccess is reported only for a show whose playback actually started.
 */
package app.adapter;

import android.util.Log;
import android.util.SparseArray;

import com.libAD.adapter.SigmobAdapter;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdapter {
    /**
     * Ads whose cache load succeeded, keyed by ADParam id. An entry lives from
     * onInterstitialAdLoadSuccess until showInterstitial, reportBiddingLoss or the bidding onFail
     * callback removes it.
     */
    private final SparseArray<WindInterstitialAd> ads = new SparseArray<>();
    /**
     * Per id, whether playback started for the current show. It is put to false in
     * showInterstitial, set to true on play start, read in the close callback and then removed
     * there.
     */
    private SparseArray<Boolean> shownFlags = new SparseArray<>();

    /**
     * Looks up the ad that a successful load stored for this id. It sends that ad a loss notice
     * priced by CommonUtils.getLossNotice of its eCPM, with a low-price reason and a fixed ADN id,
     * and then removes the ad. A null param does nothing.
     */
    public void reportBiddingLoss(ADParam param) {
        if (param != null) {
            Map<String, Object> mp = new HashMap();
            mp.put("AUCTION_PRICE", CommonUtils.getLossNotice(Integer.valueOf(ads.get(param.getId()).getEcpm())));
            mp.put("CURRENCY", "CNY");
            mp.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
            mp.put("ADN_ID", "10001");
            ads.get(param.getId()).sendLossNotificationWithInfo(mp);
            ads.remove(param.getId());
        }
    }

    public void showInterstitial(ADParam param, ADContainer adContainer) {
        // Reset before anything else, so that a close arriving without a play start does not
        // report openSuccess.
        shownFlags.put(param.getId(), false);
        final HashMap<String, String> options = new HashMap<String, String>();
        final WindInterstitialAd windFullScreenVideoAd = ads.get(param.getId());
        // The ad leaves the map before its readiness is checked. Each loaded ad can therefore be
        // shown at most once, and a failed show also discards it, so the next show needs a new
        // load.
        ads.remove(param.getId());

        // Showing needs all of these: a stored ad, the SDK reporting it ready, and a container
        // with an activity.
        if (windFullScreenVideoAd != null && windFullScreenVideoAd.isReady() && adContainer != null && adContainer.getActivity() != null) {
            if (param.isBidding()) {
                //如果使用竞价模版的id调用了加载广告，在展示广告之前使用如下方法提交价格等信息
                Map<String, Object> info = new HashMap<>();
                //调用竞胜上报接口
                info.put("AUCTION_PRICE", windFullScreenVideoAd.getEcpm());// 胜出价格
                info.put("HIGHEST_LOSS_PRICE", CommonUtils.getSecondWinNotice(Integer.valueOf(windFullScreenVideoAd.getEcpm())));// 失败方的最高出价
                info.put("CURRENCY", "CNY");
                windFullScreenVideoAd.sendWinNotificationWithInfo(info);

                // Only the bidding path passes scene options, built from the param code and type.
                // The non-bidding path shows with the empty options map.
                HashMap<String, String> opts = new HashMap();
                opts.put("scene_id", param.getCode());
                opts.put("scene_desc", param.getType());
                windFullScreenVideoAd.setBidEcpm(Integer.valueOf(windFullScreenVideoAd.getEcpm()));
                windFullScreenVideoAd.show(opts);
            } else {
                windFullScreenVideoAd.show(options);
            }
        } else {
            // No ad was shown, so no close callback will follow. The param is marked closed here
            // directly.
            param.openFail("", "windFullScreenVideoAd is null or adContainer is null");
            param.setStatusClosed();
        }
    }

    public void loadInterstitial(final ADParam param) {
        Log.i(SigmobAdapter.TAG, " SigmobAgent loadInterstitial,id=" + param.getId());
        // The request carries only the placement code from param.getCode(); the other two
        // arguments are null.
        WindInterstitialAdRequest windInterstitialAdRequest = new WindInterstitialAdRequest(param.getCode(), null, null);
        final WindInterstitialAd interstitialAd = new WindInterstitialAd(windInterstitialAdRequest);
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告数据返回成功,id=" + param.getId());
                // Preload success only reports that the data arrived. The ad is stored in ads only
                // at cache load success below.
                param.onDataLoaded();
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告数据返回失败,id=" + param.getId());
                param.setStatusLoadFail("", "FullScreen VideoAd PreLoad Fail");
            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告缓存加载成功,id=" + param.getId() + "--ecpm =" + interstitialAd.getEcpm());
                // Stored before the bidding result is known, because onFail and a later show both
                // read it from ads by this id.
                ads.put(param.getId(), interstitialAd);
                if (param.isBidding()) {
                    // In bidding mode, load success is deferred until the auction calls back.
                    // onWin marks the load successful, and onFail reports the loss the same way
                    // reportBiddingLoss does and removes the ad.
                    param.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            param.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            final Map<String, Object> mp = new HashMap();
                            mp.put("AUCTION_PRICE", CommonUtils.getLossNotice(Integer.valueOf(ads.get(param.getId()).getEcpm())));
                            mp.put("CURRENCY", "CNY");
                            mp.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                            mp.put("ADN_ID", "10001");
                            ads.get(param.getId()).sendLossNotificationWithInfo(mp);
                            ads.remove(param.getId());
                        }
                    });
                    // Passes this ad's eCPM to the param as its bid.
                    param.biddingLoaded(Integer.valueOf(interstitialAd.getEcpm()));
                } else {
                    param.setStatusLoadSuccess();
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告加载错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                param.setStatusLoadFail(windAdError.getErrorCode() + "", windAdError.getMessage());
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告播放开始,id=" + param.getId());
                // Marks that playback began, which later lets the close callback report
                // openSuccess.
                shownFlags.put(param.getId(), true);
                param.onADShow();
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告播放错误，errorCode=" + windAdError.getErrorCode() + ",errorMsg=" + windAdError.getMessage());
                param.openFail(windAdError.getErrorCode() + "", windAdError.getMessage());
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频播放结束,id=" + param.getId());
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial 插屏全屏视频广告CTA点击事件监听,id=" + param.getId());
                param.onClicked();
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                Log.i(SigmobAdapter.TAG, " SigmobAgent Interstitial插屏全屏视频广告关闭,id=" + param.getId());
                // The null check is needed because a close can arrive for an id that has no flag.
                // Unboxing a missing Boolean would throw.
                if (shownFlags.get(param.getId()) != null && shownFlags.get(param.getId())) param.openSuccess();
                shownFlags.remove(param.getId());
                // The flag is cleared and the param is marked closed on every close, whether or
                // not playback started.
                param.setStatusClosed();
            }
        });
        interstitialAd.loadAd();
    }
}
