/*
 * Receives the auction result for a bidding native ad: a failure reports a price of 0 through
 * biddingLoaded, and a success stores a NativeBidResult holding the response and its bid token
 * before reporting the converted price.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

class NativeBidListener implements BidListennning {
    final ADParam param;
    final MBBidNativeHandler handler;

    NativeBidListener(final NativeAgent agent, final ADParam param, MBBidNativeHandler bidHandler) {
        this.param = param;
        this.handler = bidHandler;
    }

    @Override
    public void onFailed(String msg) {
        LogUtil.d(MobivistaAdapter.TAG, "MVNativeAgent loadMsg  bid onFailed :" + msg);
        param.biddingLoaded(0);
    }

    @Override
    public void onSuccessed(BidResponsed bidResponsed) {
        // Same conversion as for interstitials: the parsed price times 100 and 6.5, truncated to
        // int; "0.2" gives 20 * 6.5 = 130.
        int biddingPrice = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100 * 6.5);
        LogUtil.d(MobivistaAdapter.TAG, "MVNativeAgent loadMsg  bid onSuccessed--" + biddingPrice
                + bidResponsed.getCur());
        // The token is read now and kept in the result, where onWin passes it to bidLoad.
        String token = bidResponsed.getBidToken();
        param.setBiddingResult(new NativeBidResult(this, bidResponsed, token));
        param.biddingLoaded(biddingPrice);
    }
}
