/*
 * Loads MBridge native ads, one campaign per request, through a direct handler or a bidding
 * handler chosen by the param's isBidding. On load, the first campaign becomes a NativeAdData with
 * text, icon, image and an inflated video media view, handed to the param with
 * setNativeDataLoadSuccess. The loaded handler stays in a SparseArray keyed by param id because
 * registerAd looks it up there to register the caller's views. The close listener set on the param
 * removes it and destroys the media view. In the bidding path the handler loads only after
 * NativeBidResult.onWin calls bidLoad with the token.
 */
package ad;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.mtg.R;
import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.out.OnMBMediaViewListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MobVista信息流广告代理类，处理信息流广告加载
 **/
public class NativeAgent {

    /**
     * Bid handlers whose load callback has run, keyed by param id; read by registerAd and cleared
     * by nativeClose or removeHandler.
     */
    private SparseArray<MBBidNativeHandler> bidHandlers = new SparseArray<MBBidNativeHandler>();
    /**
     * Direct-path handlers, kept and cleared the same way.
     */
    private SparseArray<MBNativeHandler> nativeHandlers = new SparseArray<MBNativeHandler>(); 

    /**
     * Direct path: builds the request properties, creates a handler on the current activity and
     * loads at once.
     */
    private void loadNative(final ADParam param) {
        LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent   Load = " + param.getId());

        // The properties ask for one ad with video support at 720 by 480; only list.get(0) is read
        // later, so any further ads would be ignored.
        final Map<String, Object> properties = MBNativeHandler.getNativeProperties("", param.getCode());
        properties.put("ad_num", 1);
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);

        MBNativeHandler handler = new MBNativeHandler(properties, SDKManager.getInstance().getCurrentActivity());
        handler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int template) {
                LogUtil.e(MobivistaAdapter.TAG, handler.getRequestId() + " MVNativeAgent  onAdLoaded = " + param.getId());
                // Stored before the list is checked, so the handler stays in the map even when the
                // load then fails with no campaign.
                nativeHandlers.put(param.getId(), handler);
                param.onDataLoaded();
                // The handler's request id is recorded on the param under the key request_id.
                param.setExtraInfo("request_id", handler.getRequestId());
                // A null or empty list fails the load.
                if (list != null && list.size() > 0) {
                    List<String> imageList;
                    NativeAdData nativeAdData;
                    // Only the first campaign is used; its description, name, icon and image fill
                    // the NativeAdData.
                    Campaign campaign = list.get(0);
                    nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    nativeAdData.setData(campaign);
                    nativeAdData.setDesc(campaign.getAppDesc());
                    // The render type is always video, matching the media view attached below.
                    nativeAdData.setRenderType("video");
                    nativeAdData.setTittle(campaign.getAppName());
                    nativeAdData.setIconBitmapUrl(campaign.getIconUrl());
                    imageList = new ArrayList<>();
                    imageList.add(campaign.getImageUrl());
                    nativeAdData.setImageList(imageList);
                    LogUtil.i(MobivistaAdapter.TAG, campaign.getType() + " MVNativeAgent  onAdLoaded" + campaign.getImageUrl());
                    // Inflated with the application context and no parent; the caller places it
                    // through the NativeAdData.
                    View mediaView = LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.native_media_view, null);
                    MBMediaView mbMediaView = mediaView.findViewById(R.id.media_view);
                    // The video may refresh, plays in a loop and shows progress; setNativeAd binds
                    // it to the same campaign.
                    mbMediaView.setAllowVideoRefresh(true);
                    mbMediaView.setAllowLoopPlay(true);
                    mbMediaView.setProgressVisibility(true);
                    mbMediaView.setNativeAd(campaign);

                    nativeAdData.setMediaView(mediaView);
                    mbMediaView.setOnMediaViewListener(new OnMBMediaViewListener() {
                        @Override
                        public void onEnterFullscreen() {

                        }

                        @Override
                        public void onExitFullscreen() {

                        }

                        @Override
                        public void onStartRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onFinishRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onRedirectionFailed(Campaign campaign, String url) {

                        }

                        @Override
                        public void onVideoAdClicked(Campaign campaign) {
                            LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdClick1  ");
                            // Video clicks report to the param just like clicks in onAdClick.
                            param.onClicked();
                        }

                        @Override
                        public void onVideoStart() {

                        }
                    });
                    nativeAdData.setRegisterViewListener(new NativeData.RegisterViewListener() {
                        @Override
                        public void registerAd(ViewBinder loay, List<View> clickViewList, FrameLayout.LayoutParams params) {
                            LogUtil.i(MobivistaAdapter.TAG, "MVNativeAgent registerAd" + nativeHandlers.get(param.getId()));
                            // The handler is fetched by id when registerAd runs, so registration
                            // must happen while the id is still in nativeHandlers, before
                            // nativeClose or removeHandler drop it.
                            nativeHandlers.get(param.getId()).registerView(loay.getLoayView(), clickViewList, campaign);
                        }
                    });
                    param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                        @Override
                        public void nativeClose() {
                            if (mbMediaView != null) {
                                // Closing drops the handler for this id and destroys the media
                                // view, so the ad cannot be registered afterwards.
                                nativeHandlers.remove(param.getId());
                                LogUtil.i(MobivistaAdapter.TAG, "释放mbMediaView");
                                mbMediaView.destory();
                            }
                        }
                    });
                    // The data is handed over last, after the click, register and close hooks are
                    // in place.
                    param.setNativeDataLoadSuccess(nativeAdData);
                } else {
                    param.setStatusLoadFail("", "no campaign");
                }
            }

            @Override
            public void onAdLoadError(String msg) {
                LogUtil.e(MobivistaAdapter.TAG, param.getSid() + " MVNativeAgent  onAdLoadError = " + msg);
                // The SDK message is passed as both arguments of setStatusLoadFail.
                param.setStatusLoadFail(msg, msg);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdClick  ");
                param.onClicked();
            }

            @Override
            public void onLoggingImpression(int type) {
                // Impressions are only logged; the param is not told.
                LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onLogUtilgingImpression  ");
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }
        });

        // Results arrive only through the listener attached above.
        handler.load();
    }

    /**
     * Bidding path: sets up the handler and its listener first, then runs the auction; the handler
     * loads only when NativeBidResult.onWin calls bidLoad.
     */
    private void loadBidNative(final ADParam param) {
        LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  bid  Load = " + param.getId());
        MBBidNativeHandler bidHandler;
        // Same one-ad, 720 by 480 video properties as the direct path.
        Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", param.getCode());
        properties.put("ad_num", 1);
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);

        bidHandler = new MBBidNativeHandler(properties, SDKManager.getInstance().getCurrentActivity());
        bidHandler.setAdListener(new NativeListener.NativeAdListener() {

            @Override
            public void onAdLoaded(List<Campaign> list, int template) {
                LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent bid  onAdLoaded = " + param.getId());
                // As in the direct path the handler is kept even for an empty list, but this path
                // calls no onDataLoaded and records no request id.
                bidHandlers.put(param.getId(), bidHandler);
                if (list != null && list.size() > 0) {
                    NativeAdData nativeAdData;
                    Campaign campaign = list.get(0);
                    nativeAdData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    nativeAdData.setData(campaign);
                    nativeAdData.setDesc(campaign.getAppDesc());
                    nativeAdData.setRenderType("video");
                    nativeAdData.setTittle(campaign.getAppName());
                    nativeAdData.setIconBitmapUrl(campaign.getIconUrl());
                    List<String> imageList = new ArrayList<>();
                    imageList.add(campaign.getImageUrl());
                    nativeAdData.setImageList(imageList);
                    LogUtil.i(MobivistaAdapter.TAG, campaign.getType() + " MVNativeAgent  onAdLoaded" + campaign.getImageUrl());
                    View mediaView = LayoutInflater.from(SDKManager.getInstance().getApplication()).inflate(R.layout.native_media_view, null);
                    MBMediaView mbMediaView = mediaView.findViewById(R.id.media_view);
                    mbMediaView.setAllowVideoRefresh(true);
                    mbMediaView.setAllowLoopPlay(true);
                    mbMediaView.setProgressVisibility(true);
                    mbMediaView.setNativeAd(campaign);

                    nativeAdData.setMediaView(mediaView);
                    mbMediaView.setOnMediaViewListener(new OnMBMediaViewListener() {
                        @Override
                        public void onEnterFullscreen() {

                        }

                        @Override
                        public void onExitFullscreen() {

                        }

                        @Override
                        public void onStartRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onFinishRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onRedirectionFailed(Campaign campaign, String url) {

                        }

                        @Override
                        public void onVideoAdClicked(Campaign campaign) {
                            LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdClick1  ");
                            param.onClicked();
                        }

                        @Override
                        public void onVideoStart() {

                        }
                    });
                    nativeAdData.setRegisterViewListener(new NativeData.RegisterViewListener() {
                        @Override
                        public void registerAd(ViewBinder loay, List<View> clickViewList, FrameLayout.LayoutParams params) {
                            LogUtil.i(MobivistaAdapter.TAG, "MVNativeAgent bid registerAd");
                            // Same rule as the direct path: the bid handler must still be in
                            // bidHandlers when registerAd runs.
                            bidHandlers.get(param.getId()).registerView(loay.getLoayView(), clickViewList, campaign);
                        }
                    });
                    param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                        @Override
                        public void nativeClose() {
                            if (mbMediaView != null) {
                                LogUtil.i(MobivistaAdapter.TAG, "释放mbMediaView");
                                // Closing drops the bid handler for this id and destroys the media
                                // view.
                                bidHandlers.remove(param.getId());
                                mbMediaView.destory();
                            }
                        }
                    });
                    param.setNativeDataLoadSuccess(nativeAdData);
                } else {
                    param.setStatusLoadFail("", "no campaign");
                }
            }

            @Override
            public void onAdLoadError(String msg) {
                LogUtil.e(MobivistaAdapter.TAG, param.getSid() + " MVNativeAgent  onAdLoadError = " + msg);
                param.setStatusLoadFail(msg, msg);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onAdClick  ");
                param.onClicked();
            }

            @Override
            public void onLoggingImpression(int type) {
                LogUtil.e(MobivistaAdapter.TAG, " MVNativeAgent  onLogUtilgingImpression  ");
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {

            }
        });
        BidManager bidManager = new BidManager("", param.getCode());
        // The listener keeps bidHandler so a won bid loads into this handler, whose listener above
        // then builds the native data.
        bidManager.setBidListener(new NativeBidListener(this, param,  bidHandler));
        bidManager.bid();
    }


    /**
     * Drops the handler for the param's id from the map of its path without destroying any media
     * view; a null param is ignored.
     */
    public void removeHandler(final ADParam param) {
        if (param != null) {
            if (param.isBidding()) {
                bidHandlers.remove(param.getId());
            } else {
                nativeHandlers.remove(param.getId());
            }
        }
    }
    
    /**
     * isBidding picks between the auction path and the direct load.
     */
    public void load(final ADParam param) {
        if (param.isBidding()) {
            loadBidNative(param);
        } else {
            loadNative(param);
        }
    }

}
