/*
 * Handles the outcome of a splash bid started by SplashAd.requestBid. A failed bid reports price
 * 0. A successful one computes an integer price, stores the token in SplashAd.bidToken, attaches a
 * SplashBiddingResult, and then reports the price. The handler and adParam are kept so that
 * SplashBiddingResult.onWin can preload by token and file it under the id.
 */
package ad;

import android.util.Log;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

class SplashBidListener implements BidListennning
{

	final SplashAd splashAd;
	final ADParam adParam;
	final MBSplashHandler handler;

	SplashBidListener(SplashAd splashAd, ADParam param, MBSplashHandler handler)
	{
		this.splashAd = splashAd;
		this.adParam = param;
		this.handler = handler;
	}

	@Override
	public void onFailed(String msg)
	{
		Log.i(MobivistaAdapter.TAG, "Bid onFailed : " + msg);
		// No BiddingResult is attached here, so only the zero price is reported.
		adParam.biddingLoaded(0);
	}

	@Override
	public void onSuccessed(BidResponsed bidResponsed)
	{
		// bid price in cents, scaled by a fixed ratio
		int bidPrice = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100.0F * 6.5);
		// For a price string "2" the logged price is (int)(2 * 100 * 6.5) = 1300. A non-numeric
		// string makes Float.parseFloat throw first.
		LogUtil.d(MobivistaAdapter.TAG, "loadSplash  bid onSuccessed--"+ bidPrice);
		// SplashBiddingResult.onWin reads this field to file the token under the ADParam id.
		splashAd.bidToken = bidResponsed.getBidToken();
		adParam.setBiddingResult(new SplashBiddingResult(this, bidResponsed));
		adParam.biddingLoaded(bidPrice);
	}
}
