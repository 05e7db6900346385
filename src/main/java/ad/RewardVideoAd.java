/*
 * Loads and shows rewarded videos on either a bidding path or a normal path, chosen for each
 * ADParam by isBidding. When a video has fully downloaded, its handler is stored under the ADParam
 * id in bidVideoHandlers or videoHandlers, and showVideo takes it out and plays it once. Load
 * callbacks and the reward go to the ADParam that started the load. Show, click, close and
 * show-failure callbacks go to currentParam, the ADParam last passed to showVideo. A bid load
 * waits for the auction, since its handler loads only when RewardBiddingResult.onWin calls
 * loadFromBid.
 */
package ad;

import android.util.SparseArray;

import com.libAD.ADAgents.MBridgeSDKManager;
import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAd
{

	/**
	 * Each map holds handlers whose video is ready to play, keyed by ADParam id. Bidding ads use
	 * this map and the others use videoHandlers.
	 */
	private  SparseArray<MBBidRewardVideoHandler> bidVideoHandlers = new SparseArray<MBBidRewardVideoHandler> ();
	private  SparseArray<MBRewardVideoHandler> videoHandlers = new SparseArray<MBRewardVideoHandler> ();
	/**
	 * Removes the handler from the map that the ADParam's bidding flag selects; a null ADParam is
	 * ignored.
	 */
	public void removeHandler(ADParam adParam)
	{
		if (adParam == null)
		{
			return;
		}
		if (adParam.isBidding())
		{
			bidVideoHandlers.remove(adParam.getId());
		}
		else
		{
			videoHandlers.remove(adParam.getId());
		}
	}

	/**
	 * Written by showVideo and read by the show-time callbacks of every listener, so those
	 * callbacks report to the latest show rather than to the ADParam that loaded the ad.
	 */
	private ADParam currentParam;


	/**
	 * The bid starts here, but the handler loads nothing until RewardBiddingResult.onWin passes
	 * the winning token to loadFromBid.
	 */
	private  void loadBidVideo(final ADParam adParam)
	{
		LogUtil.i(MobivistaAdapter.TAG, "id=" + adParam.getId() + ",adParam.getCode()" + adParam.getCode());
		final BidManager bidManager = new BidManager("", adParam.getCode());
		final MBBidRewardVideoHandler rewardAd = MBridgeSDKManager.getInstance().getBidRewardVideoHandler(SDKManager.getInstance().getApplication(), "", adParam.getCode());

		bidManager.setBidListener(new RewardBidListener(this,adParam, rewardAd));
		bidManager.bid();
		rewardAd.setRewardVideoListener(new RewardVideoListener()
		{
			@Override
			public void onLoadSuccess(MBridgeIds id)
			{
				// At this point only the ad data has arrived; the handler is stored and marked
				// ready later, in onVideoLoadSuccess, once the video is downloaded.
				adParam.onDataLoaded();
				LogUtil.w(MobivistaAdapter.TAG, "MVAgent Video ad bid loads successfully, but not ready to be displayed,need to wait download video");
			}

			@Override
			public void onVideoLoadSuccess(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG,rewardAd.getRequestId()+ "MVAgent Video load success,id=" + adParam.getId());
				adParam.setExtraInfo("request_id", rewardAd.getRequestId());
				// Storing the handler only here means showVideo finds a handler only for a fully
				// downloaded video.
				bidVideoHandlers.put(adParam.getId(), rewardAd);
				adParam.setStatusLoadSuccess();
			}

			@Override
			public void onVideoLoadFail(MBridgeIds id, String errorMsg)
			{
				LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video bid load fail. errorMsg:" + errorMsg + ",id=" + adParam.getId());
				adParam.setStatusLoadFail("", errorMsg);

			}

			@Override
			public void onAdShow(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid onAdVideoShow,id=" + currentParam.getId());
				currentParam.onADShow();

			}

			@Override
			public void onAdClose(MBridgeIds id, RewardInfo rewardInfo)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid Close." + "RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount()
						+ " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + currentParam.getId());
				if (currentParam != null)
				{
					// A close after a full view counts as a successful open, and an earlier close
					// as a failed one; the status becomes closed in both cases.
					if (rewardInfo.isCompleteView())
					{
						currentParam.openSuccess();
					}
					else
					{
						currentParam.openFail("", "video is not complete");
					}
					currentParam.setStatusClosed();
				}


			}

			@Override
			public void onShowFail(MBridgeIds id, String errorMsg)
			{
				LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video bid Show Fail.errorMsg:" + errorMsg + ",id=" + currentParam.getId());
				currentParam.openFail("",errorMsg);
			}

			@Override
			public void onVideoAdClicked(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid  Clicked,id=" + currentParam.getId());
				if (currentParam != null)
				{
					currentParam.onClicked();
				}

			}

			@Override
			public void onVideoComplete(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid Complete," + ",id=" + currentParam.getId());
			}

			@Override
			public void onEndcardShow(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video bid onEndcardShow," + ",id=" + currentParam.getId());
				// The reward is granted when the end card shows and goes to the loading adParam,
				// not to currentParam.
				adParam.onADReward();
			}

		});
	}

	private void loadVideo(final ADParam adParam)
	{
		LogUtil.i(MobivistaAdapter.TAG, "id=" + adParam.getId() + ",adParam.getCode()" + adParam.getCode());
		// Unlike the bid path, this handler loads at once through the load call at the end, made
		// after its listener is set.
		MBRewardVideoHandler rewardAd = MBridgeSDKManager.getInstance().getRewardVideoHandler(SDKManager.getInstance().getApplication(), "", adParam.getCode());
		rewardAd.setRewardVideoListener(new RewardVideoListener()
		{
			@Override
			public void onLoadSuccess(MBridgeIds id)
			{
				adParam.onDataLoaded();
				LogUtil.w(MobivistaAdapter.TAG, "MVAgent Video ad loads successfully, but not ready to be displayed,need to wait download video");
			}

			@Override
			public void onVideoLoadSuccess(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, rewardAd.getRequestId()+"MVAgent Video load success,id=" + adParam.getId());
				adParam.setExtraInfo("request_id", rewardAd.getRequestId());
				// As on the bid path, the handler becomes findable by showVideo only once the
				// video is downloaded.
				videoHandlers.put(adParam.getId(), rewardAd);
				adParam.setStatusLoadSuccess();
			}

			@Override
			public void onVideoLoadFail(MBridgeIds id, String errorMsg)
			{
				LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video load fail. errorMsg:" + errorMsg + ",id=" + adParam.getId());
				adParam.setStatusLoadFail("", errorMsg);

			}

			@Override
			public void onAdShow(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video onAdVideoShow,id=" + currentParam.getId());
				currentParam.onADShow();

			}

			@Override
			public void onAdClose(MBridgeIds id, RewardInfo rewardInfo)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Close." + "RewardName:" + rewardInfo.getRewardName() + " RewardAmout:" + rewardInfo.getRewardAmount()
						+ " isCompleteView:" + rewardInfo.isCompleteView() + ",id=" + currentParam.getId());
				if (currentParam != null)
				{
					if (rewardInfo.isCompleteView())
					{
						currentParam.openSuccess();
					}
					else
					{
						currentParam.openFail("", "video is not complete");
					}
					currentParam.setStatusClosed();
				}

			}

			@Override
			public void onShowFail(MBridgeIds id, String errorMsg)
			{
				LogUtil.e(MobivistaAdapter.TAG, "MVAgent Video Show Fail.errorMsg:" + errorMsg + ",id=" + currentParam.getId());
				currentParam.openFail("",errorMsg);
			}

			@Override
			public void onVideoAdClicked(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Clicked,id=" + currentParam.getId());
				if (currentParam != null)
				{
					currentParam.onClicked();
				}

			}

			@Override
			public void onVideoComplete(MBridgeIds id)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Video Complete," + ",id=" + currentParam.getId());
			}

			@Override
			public void onEndcardShow(MBridgeIds id)
			{
				adParam.onADReward();
			}

		});
		// Loading starts only after the listener is attached.
		rewardAd.load();
	}

	public void reset(ADParam adParam)
	{

	}

	/**
	 * The same bidding flag must hold when showVideo runs, because it selects which map is
	 * searched.
	 */
	public void loadAd(final ADParam adParam)
	{
		if (adParam.isBidding())
		{
			loadBidVideo(adParam);
		}
		else
		{
			loadVideo(adParam);
		}
	}

	/**
	 * Records adParam as currentParam first so show callbacks reach it. The handler is removed
	 * from its map before the null check, so each loaded video can be shown at most once; a second
	 * call with the same id ends in the failure at the bottom.
	 */
	public void showVideo(final ADParam adParam)
	{
		currentParam = adParam;
		LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode() + "adParam.isBidding = " + adParam.isBidding()+".adParam.getId"+adParam.getId());
		if (adParam.isBidding())
		{
			MBBidRewardVideoHandler rewardVideoHandler = bidVideoHandlers.get(adParam.getId());
			bidVideoHandlers.remove(currentParam.getId());
			if (rewardVideoHandler != null)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode());
				// The extra data is a JSON object with tradeId and sid. A JSONException is only
				// printed, and the show goes on with whatever keys were already added.
				JSONObject obj= new JSONObject();
				try
				{
					obj.put("tradeId", adParam.getTradeId());
					obj.put("sid", adParam.getSid());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// The SDK receives the device's Android id from Utils as the user id.
				String user_id = Utils.get_androidid();
				String extra_data = obj.toString();
				rewardVideoHandler.showFromBid(user_id, extra_data);
				// Returning here skips the not-ready failure, so the open result now comes from
				// the SDK callbacks.
				return;
			}
		}
		else
		{
			MBRewardVideoHandler rewardVideoHandler = videoHandlers.get(adParam.getId());
			videoHandlers.remove(currentParam.getId());
			if (rewardVideoHandler != null)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent 最终播放" + adParam.getCode());
				JSONObject obj= new JSONObject();
				try
				{
					obj.put("tradeId", adParam.getTradeId());
					obj.put("sid", adParam.getSid());
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				String user_id = Utils.get_androidid();
				String extra_data = obj.toString();
				rewardVideoHandler.show(user_id, extra_data);
				return;
			}
		}
		// Reached when the selected map held no handler for this id. The open fails and the status
		// is closed at once, without any SDK callback.
		adParam.openFail("","openVideo not ready or video is null!");
		adParam.setStatusClosed();
		LogUtil.d(MobivistaAdapter.TAG, "MVAgent openVideo not ready!");

	}


}
