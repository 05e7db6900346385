/*
 * Holds one successful rewarded-video bid until the auction is decided. onFail sends a loss notice
 * with the price-not-highest code. onWin asks the handler saved in the listener to load from the
 * bid token and then sends the win notice. The outcome of that load arrives through the listener
 * that RewardVideoAd.loadBidVideo set on the handler.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

class RewardBiddingResult implements ADParam.BiddingResult
{

	final RewardBidListener listener;
	final String bidToken;
	final BidResponsed responsed;

	RewardBiddingResult(RewardBidListener listener, String bidToken, BidResponsed responsed)
	{
		this.listener = listener;
		this.bidToken = bidToken;
		this.responsed = responsed;
	}

	@Override
	public void onFail()
	{
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video  bid onFail--");
		responsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
	}

	@Override
	public void onWin()
	{
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video  bid onWin--");
		// This is the only place a bid handler starts loading, because loadBidVideo itself never
		// calls a load method.
		listener.handler.loadFromBid(bidToken);
		responsed.sendWinNotice(SDKManager.getInstance().getApplication());
	}
}
