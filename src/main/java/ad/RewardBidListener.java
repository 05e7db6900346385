/*
 * Passes a rewarded-video bid result to the ADParam. A failed bid is reported as price 0. A
 * successful bid is turned into an integer price, and a RewardBiddingResult holding the token and
 * the response is attached before that price is reported. The stored handler is what
 * RewardBiddingResult later loads from once the bid wins.
 */
package ad;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

class RewardBidListener implements BidListennning
{

	final ADParam adParam;
	final MBBidRewardVideoHandler handler;

	RewardBidListener(RewardVideoAd rewardVideoAd, ADParam param, MBBidRewardVideoHandler rewardAd)
	{
		this.adParam = param;
		this.handler = rewardAd;
	}

	@Override
	public void onFailed(String msg)
	{
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onFailed :" + msg);
		// No BiddingResult is attached on failure, so only the zero price reaches the ADParam.
		adParam.biddingLoaded(0);
	}

	@Override
	public void onSuccessed(BidResponsed bidResponsed)
	{
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onSuccessed");
		String token = bidResponsed.getBidToken();
		// bid price in cents, scaled by a fixed ratio
		int biddingPrice = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100.0F * 6.5);
		// For a price string "0.5" this gives (int)(0.5 * 100 * 6.5) = 325, and the cast drops any
		// fraction. A non-numeric price makes Float.parseFloat throw before anything is reported.
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent Video   bid onSuccessed1--" + biddingPrice);
		// The result is attached before biddingLoaded runs, so it is already on the ADParam when
		// the price is reported.
		adParam.setBiddingResult(new RewardBiddingResult(this,token,bidResponsed));
		adParam.biddingLoaded(biddingPrice);
	}
}
