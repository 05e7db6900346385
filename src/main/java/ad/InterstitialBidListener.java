/*
 * Receives the auction result for a bidding interstitial: a failed bid reports a price of 0 to the
 * param, and a successful one stores an InterstitialBidResult on the param and then reports the
 * converted price through biddingLoaded.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

class InterstitialBidListener implements BidListennning {
    final ADParam param;
    final MBBidInterstitialVideoHandler handler;

    InterstitialBidListener(InterstitialAgent interstitialAgent, ADParam param, MBBidInterstitialVideoHandler bidHandler) {
        this.param = param;
        this.handler = bidHandler;
    }

    @Override
    public void onFailed(String msg) {
        LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid onFailed :" + msg);
        param.biddingLoaded(0);
    }

    @Override
    public void onSuccessed(final BidResponsed bidResponsed) {
        param.setBiddingResult(new InterstitialBidResult(this, bidResponsed));
        // The price string is parsed as a float, multiplied by 100 and by 6.5, and truncated to
        // int; e.g. "1.5" gives 150 * 6.5 = 975. A non-numeric price makes parseFloat throw
        // NumberFormatException.
        int biddingPrice = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100 * 6.5);
        LogUtil.d(MobivistaAdapter.TAG, "MNewInterstitialAgent  bid getSuccessed1--" + biddingPrice);
        param.biddingLoaded(biddingPrice);
    }
}
