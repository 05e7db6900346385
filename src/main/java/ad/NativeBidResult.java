/*
 * Acts on the settled auction for a bidding native ad: a loss sends a not-highest-price loss
 * notice, and a win sends a win notice and then loads the native handler with the saved token.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

class NativeBidResult implements ADParam.BiddingResult {
    final NativeBidListener listener;
    final BidResponsed response;
    final String token;

    NativeBidResult(final NativeBidListener listener, BidResponsed bidResponsed, String token) {
        this.listener = listener;
        this.response = bidResponsed;
        this.token = token;
    }

    @Override
    public void onFail() {
        LogUtil.d(MobivistaAdapter.TAG, "MVAgent loadMsg  bid onFail--");
        response.sendLossNotice(SDKManager.getInstance().getApplication(),
                BidLossCode.bidPriceNotHighest());
    }

    @Override
    public void onWin() {
        LogUtil.d(MobivistaAdapter.TAG, "MVAgent loadMsg  bid onWin--");
        response.sendWinNotice(SDKManager.getInstance().getApplication());
        // The handler comes from the listener that created this result; its load callbacks, set in
        // NativeAgent, build the native data and hand it to the param.
        listener.handler.bidLoad(token);
    }
}
