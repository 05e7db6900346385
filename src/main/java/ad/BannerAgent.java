/*
 * Drives MBridge banner ads for ADParam slots in two ways. Plain slots report load success at
 * once, then request and attach their ad only when showBanner runs. Bidding slots first run a bid
 * through BidManager. On a win they load the shared bidding view from the bid token, and
 * showBanner attaches that view later. Each path reuses one MBBannerView across params. banners
 * and bidBanners map param ids to the view loaded for them, which lets closeBanner detach it.
 * pauseBanners and resumeBanners forward lifecycle calls to both views.
 */
package ad;

import android.content.pm.ActivityInfo;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class BannerAgent {
    /**
     * Reassigned to an equal 600 by 200 value whenever either view is first built, and passed to
     * every init call.
     */
    private BannerSize bannerSize;
    private MBBannerView bannerView;
    /**
     * The single view used by every bidding param; built on the first bidding load, then re-inited
     * for each later one.
     */
    private MBBannerView bidBannerView;
    /**
     * Param id to the bidding view that finished loading for it. Filled in onLoadSuccessed, read
     * by showBanner and cleared by closeBanner. Several ids can point at the same shared view.
     */
    private SparseArray<MBBannerView> bidBanners = new SparseArray<MBBannerView>();
    /**
     * Param id to the plain view attached for it, filled only after a plain load succeeds inside
     * showBanner.
     */
    private SparseArray<MBBannerView> banners = new SparseArray<MBBannerView>();

    /**
     * Detaches the plain view recorded for this id if there is one, otherwise the bidding one, and
     * drops that entry; only one map is cleared per call. The param is marked closed even when
     * neither map holds the id.
     */
    public void closeBanner(ADParam adParam){
        LogUtil.d(MobivistaAdapter.TAG, "closeBanner --" + banners.get(adParam.getId()) + "--" + bidBanners.get(adParam.getId()));
        if (banners.get(adParam.getId()) != null) {
            UIConmentUtil.removeView(banners.get(adParam.getId()));
            banners.remove(adParam.getId());
        } else if (bidBanners.get(adParam.getId()) != null) {
            UIConmentUtil.removeView(bidBanners.get(adParam.getId()));
            bidBanners.remove(adParam.getId());
        }
        adParam.setStatusClosed();
    }
    /**
     * Plain slots are marked loaded without any network request, because their ad is requested in
     * showBanner; bidding slots start their bid here.
     */
    public void loadBanner(ADParam adParam) {
        LogUtil.i(MobivistaAdapter.TAG, "MVAgent Load banner");
        if (!adParam.isBidding()) {
            adParam.setStatusLoadSuccess();
        } else {
            loadBiddingBanner(adParam);
        }
    }

    /**
     * Status moves through two steps. The bid reports a price through biddingLoaded; only if onWin
     * is later called is the view loaded, after which the view listener marks load success.
     */
    public void loadBiddingBanner(ADParam adParam) {
        if (bidBannerView == null) {
            bidBannerView = new MBBannerView( SDKManager.getInstance().getApplication());
            bidBannerView.setRefreshTime(30); //设置轮播时间
            // Full width and 50 dp tall; the plain view gets the same layout params.
            bidBannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px( SDKManager.getInstance().getApplication(), 50.0F)));
            bannerSize = new BannerSize(5, 600, 200);
        }
        LogUtil.i(MobivistaAdapter.TAG, "MVAgent Open banner");
        try {
            // Re-run on every call so the shared view carries this param's unit code. An exception
            // here is only printed, and the listener and bid still go ahead.
            bidBannerView.init(bannerSize, "", adParam.getCode());
            bidBannerView.setAllowShowCloseBtn(true); // 设置banner启动是否展示关闭按钮
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener bound to this param is set on each call, so callbacks from the shared
        // view reach the param of the latest load.
        bidBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void closeFullScreen(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner closeFullScreen");
                adParam.setStatusClosed();
                closeBanner(adParam);
            }

            @Override
            public void onClick(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner clicked");
                adParam.onClicked();
            }

            @Override
            public void onCloseBanner(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onCloseBanner");
                closeBanner(adParam);
            }

            @Override
            public void onLeaveApp(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner leaveApp");
            }

            @Override
            public void onLoadFailed(MBridgeIds ids, String reason) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Banner2 load failed.Msg=" + reason);
                adParam.setStatusLoadFail("", reason);
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner load success" + (adParam.getStatus() != ADParam.ADItemStaus_Closed) + (adParam.getStatus() != ADParam.ADItemStaus_Closing));
                adParam.onDataLoaded();
                // Recording the view here is what lets showBanner find it; until this runs,
                // showBanner fails the open for this id.
                bidBanners.put(adParam.getId(), bidBannerView);
                // Keeps the SDK request id of the loaded ad on the param under the key request_id.
                adParam.setExtraInfo("request_id", bidBannerView.getRequestId());
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onLogImpression(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onADShow");
                adParam.onADShow();
            }

            @Override
            public void showFullScreen(MBridgeIds ids) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner showFullScreen");
            }
        });


        // Bids for the same unit code at 600 by 200, matching the size given to the view.
        final BidManager bidManager = new BidManager(new BannerBidRequestParams("", adParam.getCode(), 600, 200));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // A failed bid is reported as a price of zero rather than as a load failure.
                adParam.biddingLoaded(0);
                LogUtil.i(MobivistaAdapter.TAG, "Banner bidmanager onFailed:" + msg);
            }

            @Override
            public void onSuccessed(final BidResponsed responsed) {
                // The price string is parsed as a float, multiplied by 100 and 6.5, then truncated
                // to int; for example, 0.5 gives 0.5 * 100 * 6.5 = 325. A non-numeric price makes
                // Float.parseFloat throw NumberFormatException inside this callback.
                int price = (int) (Float.parseFloat(responsed.getPrice()) * 100 * 6.5);
                LogUtil.d(MobivistaAdapter.TAG, responsed.getPrice() + "loadBanner  bidmanager onSuccessed--" + price);
                // Registered before biddingLoaded reports the price, so the param already holds
                // the win and loss handlers when the price is handed on.
                adParam.setBiddingResult(new ADParam.BiddingResult() {
                    @Override
                    public void onWin() {
                        LogUtil.d(MobivistaAdapter.TAG, "loadBanner  bid onWin--");
                        responsed.sendWinNotice(SDKManager.getInstance().getApplication());
                        // The view is loaded from the bid token only after the win notice; the
                        // view listener above then reports success or failure to the param.
                        bidBannerView.loadFromBid(responsed.getBidToken());
                    }

                    @Override
                    public void onFail() {
                        LogUtil.d(MobivistaAdapter.TAG, "loadBanner  bid onFail--");
                        // On a loss only the loss notice is sent; the view is not loaded, so this
                        // id never reaches bidBanners.
                        responsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
                    }
                });
                adParam.biddingLoaded(price);
            }
        });
        // Starts the bid; the outcome comes back through the listener set just above.
        bidManager.bid();

    }
    /**
     * Either view may still be null if its path never ran, hence the checks.
     */
    public void pauseBanners() {
        if (bidBannerView != null) {
            bidBannerView.onPause();
        }
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    public void resumeBanners() {
        if (bidBannerView != null) {
            bidBannerView.onResume();
        }
        if (bannerView != null) {
            bannerView.onResume();
        }
    }

    /**
     * For plain slots the request is made here. The view is built once, its listener is replaced,
     * load() is issued, and the view is attached on load success. For bidding slots the view
     * already loaded by a won bid is attached directly; with none, the open fails.
     */
    public void showBanner(ADParam adParam, ADContainer container) {
        if (!adParam.isBidding()) {
            if (bannerView == null) {
                bannerView = new MBBannerView( SDKManager.getInstance().getApplication());
                bannerView.setRefreshTime(30); //设置轮播时间
                bannerView.setAllowShowCloseBtn(true); // 设置banner启动是否展示关闭按钮
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Open banner");
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px( SDKManager.getInstance().getApplication(), 50.0F)));
                bannerSize = new BannerSize(5, 600, 200);
            }
            try {
                // Re-inited with this param's code on every show, even when the view already
                // exists; failures are only printed.
                bannerView.init(bannerSize, "", adParam.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerView.setBannerAdListener(new BannerAdListener() {
                @Override
                public void closeFullScreen(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner closeFullScreen");
                    adParam.setStatusClosed();
                    closeBanner(adParam);
                }

                @Override
                public void onClick(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner clicked");
                    adParam.onClicked();
                }

                @Override
                public void onCloseBanner(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onCloseBanner");
                    closeBanner(adParam);
                }

                @Override
                public void onLeaveApp(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner leaveApp");
                }

                @Override
                public void onLoadFailed(MBridgeIds ids, String reason) {
                    LogUtil.e(MobivistaAdapter.TAG, "MVAgent Banner1 load failed.Msg=" + reason);
                    // A plain load failure counts as an open failure, because for plain slots the
                    // request is made during show.
                    adParam.openFail("", reason);
                }

                @Override
                public void onLoadSuccessed(MBridgeIds ids) {
                    adParam.onDataLoaded();
                    LogUtil.e(MobivistaAdapter.TAG, "MVAgent Banner1 load onLoadSuccessed:" + adParam.getId());

                    // Skips attaching when the param was closed or began closing while the load
                    // was in flight; onDataLoaded has already been reported by then.
                    if (adParam.getStatus() != ADParam.ADItemStaus_Closed && adParam.getStatus() != ADParam.ADItemStaus_Closing) {
                        // The wrapper fills the width, wraps its height and sits bottom-centred;
                        // only the landscape branch below uses it.
                        FrameLayout layout = new FrameLayout(SDKManager.getInstance().getApplication());
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.BOTTOM  | Gravity.CENTER_HORIZONTAL;
                        layout.setLayoutParams(params);
                        adParam.openSuccess();
                        // Recorded before the view is added so closeBanner can detach it. With a
                        // null container the id is still recorded and openSuccess still reported,
                        // though nothing is added.
                        banners.put(adParam.getId(), bannerView);
                        if (container != null) {
                            // Landscape wraps the banner in a bottom-centered FrameLayout; any
                            // other orientation adds the view directly.
                            if (ConfigVigame.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                layout.addView(banners.get(adParam.getId()));
                                container.addADView(layout, "banner");
                            } else {
                                container.addADView(banners.get(adParam.getId()), "banner");
                            }
                        }
                    }
                }

                @Override
                public void onLogImpression(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onADShow");
                    adParam.onADShow();
                }

                @Override
                public void showFullScreen(MBridgeIds ids) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner showFullScreen");
                }
            });
            LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner adParam.getId:" + adParam.getId());
            //如果非竞价广告，请求广告load()
            bannerView.load();
        } else if (bidBanners.get(adParam.getId()) == null) {
            // No bidding view has loaded for this id: the bid lost or failed, or its load has not
            // finished.
            adParam.openFail("", "bidding banner is not loaded");
        } else {
            LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner getStatus:" + adParam.getStatus());
            // Same closed or closing guard as the plain path, but the view is attached at once
            // because it has already loaded.
            if (adParam.getStatus() != ADParam.ADItemStaus_Closed && adParam.getStatus() != ADParam.ADItemStaus_Closing) {
                FrameLayout layout = new FrameLayout(SDKManager.getInstance().getApplication());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                layout.setLayoutParams(params);
                adParam.openSuccess();
                if (container != null) {
                    if (ConfigVigame.getInstance().getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        layout.addView(bidBanners.get(adParam.getId()));
                        container.addADView(layout, "banner");
                    } else {
                        container.addADView(bidBanners.get(adParam.getId()), "banner");
                    }
                }
            }
        }
    }
}
