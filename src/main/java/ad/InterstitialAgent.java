/*
 * Loads and shows MBridge interstitial ads for the ad framework, by a direct path or a bidding
 * path chosen per ADParam through isBidding. load starts a request, and a successful load callback
 * parks the ready handler in a SparseArray keyed by the param id. show later takes the handler out
 * of that array and displays it. The show, click and close callbacks report to currentParam, which
 * show sets, and showFlags records per id whether onAdShow fired. For bidding,
 * InterstitialBidListener and InterstitialBidResult run the auction and start the load when the
 * bid wins.
 */
package ad;

import android.util.SparseArray;

import com.libAD.ADAgents.MBridgeSDKManager;
import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

public class InterstitialAgent {

    /**
     * Bid handlers whose resources finished loading, keyed by param id; filled in the bid path's
     * onResourceLoadSuccess and emptied by show or removeHandler.
     */
    private SparseArray<MBBidInterstitialVideoHandler> interstitialBidHandlers = new SparseArray<MBBidInterstitialVideoHandler>();
    /**
     * Direct-path handlers, kept and removed the same way.
     */
    private SparseArray<MBNewInterstitialHandler> interstitialHandlers = new SparseArray<MBNewInterstitialHandler>();
    /**
     * The param most recently passed to show; every handler's show, click and close callbacks
     * report to it rather than to the param they were loaded for, so each report goes to whichever
     * param was shown last.
     */
    private ADParam currentParam;
    /**
     * Per id, the flag is false from show until onAdShow sets it true. onAdClose reads it (false
     * when absent) to decide on openSuccess and then removes it.
     */
    private SparseArray<Boolean> showFlags = new SparseArray<Boolean>();

    /**
     * Direct path: builds a handler for the param's code on the current activity, attaches a
     * listener and starts the load. The handler enters interstitialHandlers only once its
     * resources load, so show finds nothing for an id whose load failed or is still running.
     */
    private void loadInterstitial(final ADParam param) {
        MBNewInterstitialHandler handler = new MBNewInterstitialHandler(SDKManager.getInstance().getCurrentActivity(), "", param.getCode());
        handler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad  picture Success.id=" + param.getId());
                // Storing here is what makes the handler showable; a second success for the same
                // id replaces the earlier handler.
                interstitialHandlers.put(param.getId(), handler);
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load intersitialad picture fail. errorMsg:" + errorMsg + ".id=" + param.getId());
                param.setStatusLoadFail("", errorMsg);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowFail : " + errorMsg);
                // Show failures go to currentParam, the param handed to show.
                currentParam.openFail("", errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowSuccess");
                // Marks the id as displayed so the later onAdClose reports openSuccess.
                showFlags.put(currentParam.getId(), true);
                currentParam.onADShow();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Only an ad that reached onAdShow counts as opened; a close without it, e.g.
                // after a show failure, skips openSuccess. The flag is then removed so the next
                // show for this id starts from false.
                if(showFlags.get(currentParam.getId(), false)){
                    currentParam.openSuccess();
                }
                showFlags.remove(currentParam.getId());
                currentParam.setStatusClosed();
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                currentParam.onClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load onLoadCampaignSuccess.id=" + param.getId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }
        });
        // Load results come back only through the listener attached above.
        handler.load();
    }

    /**
     * Bidding path: the auction runs first, and the bid handler loads only when
     * InterstitialBidResult.onWin calls loadFromBid with the winning token; that load reports
     * through the listener set below.
     */
    private void loadBidInterstitial(final ADParam param) {
        BidManager bidManager = new BidManager("", param.getCode());
        LogUtil.i(MobivistaAdapter.TAG,"loadBidNewInterstitial adParam.getId = " + param.getId());
        MBBidInterstitialVideoHandler bidHandler = MBridgeSDKManager.getInstance().createBidInterstitialVideoHandler(SDKManager.getInstance().getCurrentActivity(), "" , param.getCode());

        // The listener keeps bidHandler so that a won bid loads into this same handler.
        bidManager.setBidListener(new InterstitialBidListener(this, param,  bidHandler));
        bidManager.bid();
        bidHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MVInterstitiaPictureAgent  Plaque load intersitialad  picture Success.id=" + param.getId());
                // Unlike the direct path, no onDataLoaded call is made here; only the load status
                // is set.
                interstitialBidHandlers.put(param.getId(), bidHandler);
                param.setStatusLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load intersitialad picture fail. errorMsg:" + errorMsg + ".id=" + param.getId());
                param.setStatusLoadFail("", errorMsg);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowFail : " + errorMsg);
                currentParam.openFail("", errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                LogUtil.e(MobivistaAdapter.TAG, "MNewInterstitialAgent  onInterstitialShowSuccess");
                showFlags.put(currentParam.getId(), true);
                currentParam.onADShow();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                if(showFlags.get(currentParam.getId(), false)){
                    currentParam.openSuccess();
                }
                showFlags.remove(currentParam.getId());
                currentParam.setStatusClosed();
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                currentParam.onClicked();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
                LogUtil.w(MobivistaAdapter.TAG, "MNewInterstitialAgent  Plaque load onLoadCampaignSuccess.id=" + param.getId());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }
        });

    }

    /**
     * Drops a loaded but unshown handler for the param's id from the map of its path; a null param
     * is ignored.
     */
    public void removeHandler(final ADParam param) {
        if (param != null) {
            if (param.isBidding()) {
                interstitialBidHandlers.remove(param.getId());
            } else {
                interstitialHandlers.remove(param.getId());
            }
        }
    }

    /**
     * isBidding picks the path, and show must later get a param whose isBidding answers the same
     * way, since it looks only in that path's map.
     */
    public void load(final ADParam param) {
        if (param.isBidding()) {
            loadBidInterstitial(param);
        } else {
            loadInterstitial(param);
        }
    }

    /**
     * 展示广告
     */
    public void show(final ADParam param, final ADContainer container) {
        // Set before showing, because the handler's callbacks read currentParam.
        currentParam = param;
        // Starts the id as not shown; onAdShow flips it to true.
        showFlags.put(param.getId(), false);
        if (param.isBidding()) {
            MBBidInterstitialVideoHandler bidHandler = interstitialBidHandlers.get(param.getId());
            // Taking the handler out before showing means each loaded ad is shown at most once; a
            // second show for the same id finds null and fails.
            interstitialBidHandlers.remove(param.getId());
            if (bidHandler != null) {
                bidHandler.showFromBid();
            } else {
                LogUtil.i(MobivistaAdapter.TAG, "MBBidInterstitialVideoHandler picture is not ready or is null");
                // With nothing loaded, the param gets openFail and then setStatusClosed at once,
                // as no SDK close callback will follow.
                param.openFail("", "MNewInterstitialAgent picture is not ready or is null");
                param.setStatusClosed();
            }
        } else {
            MBNewInterstitialHandler handler = interstitialHandlers.get(param.getId());
            interstitialHandlers.remove(param.getId());
            if (handler != null) {
                handler.show();
            } else {
                param.openFail("", "MNewInterstitialAgent picture is not ready or is null");
                param.setStatusClosed();
            }
        }
    }
}
