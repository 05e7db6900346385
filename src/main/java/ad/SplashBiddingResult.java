/*
 * Holds a successful splash bid until the auction decides it. onFail sends a loss notice with the
 * price-not-highest code. onWin sends the win notice, files SplashAd.bidToken under the ADParam id
 * in bidTokens for showSplash, and preloads the handler by that token. The result of that preload
 * reaches the load listener set in SplashAd.loadSplash.
 */
package ad;

import android.text.TextUtils;

import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;

class SplashBiddingResult implements ADParam.BiddingResult
{

	final SplashBidListener listener;
	final BidResponsed responsed;

	SplashBiddingResult(SplashBidListener listener, BidResponsed responsed)
	{
		this.listener = listener;
		this.responsed = responsed;
	}

	@Override
	public void onFail()
	{
		LogUtil.i(MobivistaAdapter.TAG, "loadSplash Bid onFail");
		responsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
	}

	@Override
	public void onWin()
	{
		responsed.sendWinNotice(SDKManager.getInstance().getApplication());

		// The token is filed even when empty, before the emptiness check below.
		listener.splashAd.bidTokens.put(listener.adParam.getId(),listener.splashAd.bidToken);
		LogUtil.i(MobivistaAdapter.TAG, "loadSplash Bid onSuccessed");
		// TextUtils.isEmpty is true for both null and empty strings; in that case no preload
		// happens, so the handler never loads and the miss is only logged.
		if (!TextUtils.isEmpty(listener.splashAd.bidToken))
		{
			listener.handler.preLoadByToken(listener.splashAd.bidToken);
		}
		else
		{
			LogUtil.i(MobivistaAdapter.TAG, "Bid Token is empty");
		}
	}
}
