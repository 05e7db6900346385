/*
 * Acts on the auction outcome for a bidding interstitial once the param settles it: a loss sends a
 * loss notice with the not-highest-price code, and a win loads the ad with the bid token and sends
 * a win notice.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

class InterstitialBidResult implements ADParam.BiddingResult {
    final InterstitialBidListener listener;
    final BidResponsed response;

    InterstitialBidResult(InterstitialBidListener listener, BidResponsed bidResponsed) {
        this.listener = listener;
        this.response = bidResponsed;
    }

    @Override
    public void onFail() {
        LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid onFail--");
        response.sendLossNotice(SDKManager.getInstance().getApplication(),
                BidLossCode.bidPriceNotHighest());
    }

    @Override
    public void onWin() {
        LogUtil.d(MobivistaAdapter.TAG, " bid onWin--" + response.getBidToken());
        // Loads into the handler kept by the listener; its listener in InterstitialAgent then
        // stores it for show. The win notice is sent after this load has started.
        listener.handler.loadFromBid(response.getBidToken());
        response.sendWinNotice(SDKManager.getInstance().getApplication());
    }
}
