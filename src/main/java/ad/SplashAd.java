/*
 * Loads and shows splash ads in two ways. loadSplash builds a handler and either preloads it or,
 * when bidding, first runs a bid whose winning token later drives preLoadByToken. A successful
 * load parks the handler under the ADParam id until showSplash inflates a layout into the
 * ADContainer and shows the ad there. openSplash initializes the SDK itself, adds a full-screen
 * FrameLayout to the current activity, and loads and shows in one call, reporting through
 * ADParam.splashTrack with the static adId. The static splashShowing flag, shared by all
 * instances, decides whether a dismiss counts as a successful open.
 */
package ad;

import android.content.res.Configuration;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ad.mtg.R;
import com.libAD.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.SplashBidRequestParams;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Splash ads for the brilavan ADParam flow, plus a standalone openSplash path with no ADParam.
 * Loaded handlers wait in splashHandlers until shown. Winning bid tokens wait in bidTokens.
 */
public class SplashAd
{
	/**
	 * Latest token written by SplashBidListener, one field for all bids on this instance;
	 * SplashBiddingResult.onWin copies it into bidTokens under the ADParam id.
	 */
	String bidToken;
	/**
	 * Splash handlers that finished loading, keyed by ADParam id, each waiting for one showSplash
	 * call.
	 */
	private  SparseArray<MBSplashHandler> splashHandlers = new SparseArray<MBSplashHandler> ();
	/**
	 * Set only by openSplash and removed by the show listener that bindShowListener attaches.
	 */
	private FrameLayout container;
	/**
	 * The bid listener gets the handler so that a winning bid can preload on it by token.
	 */
	private  void requestBid(final ADParam adParam, MBSplashHandler splashHandler, int orientation)
	{
		SplashBidRequestParams splashBidRequestParams = new SplashBidRequestParams("", adParam.getCode(), true, orientation, 30, 30);
		BidManager bidManager = new BidManager(splashBidRequestParams);
		bidManager.setBidListener(new SplashBidListener(this, adParam, splashHandler));
		bidManager.bid();
	}

	/**
	 * Orientation is read from the application resources, and only landscape is set on the handler
	 * explicitly. The load listener is attached before preLoad or the bid, so a later token
	 * preload reports through it too.
	 */
	public void loadSplash(final ADParam adParam)
	{
		LogUtil.i(MobivistaAdapter.TAG, "MVAgent Splash loadSplash" + adParam.getId());
		int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation;
		MBSplashHandler splashHandler = new MBSplashHandler("", adParam.getCode());
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			splashHandler.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}
		splashHandler.setSplashLoadListener(new MBSplashLoadListener()
		{
			@Override
			public void onLoadFailed(MBridgeIds id, String errorMsg, int errorCode)
			{
				LogUtil.i(MobivistaAdapter.TAG, "MVAgent Splash load fail,errorMsg=" + errorMsg + ",errorCode=" + errorCode);
				adParam.setStatusLoadFail(errorCode + "", errorMsg);
			}

			@Override
			public void onLoadSuccessed(MBridgeIds id, int type)
			{
				LogUtil.i(MobivistaAdapter.TAG,splashHandler.getRequestId()+"MVAgent Splash load success" + adParam.getId());
				adParam.onDataLoaded();
				adParam.setExtraInfo("request_id", splashHandler.getRequestId());
				adParam.setStatusLoadSuccess();
				// The handler becomes available to showSplash only after the load has succeeded
				// and the status is set.
				splashHandlers.put(adParam.getId(), splashHandler);
			}

			@Override
			public void isSupportZoomOut(MBridgeIds ids, boolean support)
			{
			}
		});
		// A bidding load does not preload here; SplashBiddingResult.onWin preloads by token after
		// the bid wins.
		if (adParam.isBidding())
		{
			requestBid(adParam, splashHandler, orientation);
		}
		else
		{
			splashHandler.preLoad();
		}
	}

	/**
	 * Static, so shared by every SplashAd. It is set when a show starts and cleared on dismiss or
	 * show failure.
	 */
	public static boolean splashShowing = false;

	/**
	 * Used by openSplash with a null adParam, so its callbacks fall back to splashTrack with the
	 * static adId. It sets splashShowing before the show begins.
	 */
	public void bindShowListener(MBSplashHandler splashHandler, final ADParam adParam)
	{
		splashShowing = true;
		splashHandler.setSplashShowListener(new MBSplashShowListener()
		{
			@Override
			public void onAdClicked(MBridgeIds id)
			{
				Log.i(MobivistaAdapter.TAG, "Splash clicked");
				if (adParam != null)
				{
					adParam.onClicked();
				}
				else
				{
					ADParam.splashTrack("mobvista", ADParam.EVENTStatus.CLICKED, adId);
				}
			}

			@Override
			public void onAdTick(MBridgeIds id, long msLeft)
			{
				Log.i(MobivistaAdapter.TAG, "Splash onAdTick,i=" + msLeft);
			}

			@Override
			public void onDismiss(MBridgeIds id, int type)
			{
				Log.i(MobivistaAdapter.TAG, "Splash dismiss,i=" + type);

				if (adParam != null)
				{
					// openSuccess is reported only while splashShowing is still set; otherwise
					// only the closed status is.
					if (splashShowing)
					{
						adParam.openSuccess();
					}
					adParam.setStatusClosed();
				}
				else
				{
					ADParam.splashTrack("mobvista", ADParam.EVENTStatus.CLOSE, adId);
				}
				splashShowing = false;
				// Removes the full-screen container that openSplash added.
				UIConmentUtil.removeView(container);
			}

			@Override
			public void onShowFailed(MBridgeIds id, String errorMsg)
			{
				Log.i(MobivistaAdapter.TAG, "Splash open failed,errorMsg=" + errorMsg);
				if (adParam != null)
				{
					adParam.openFail("", errorMsg);
				}
				else
				{
					ADParam.splashTrack("mobvista", ADParam.EVENTStatus.LOADDATAFAIL, adId);
				}
				UIConmentUtil.removeView(container);
				splashShowing = false;
			}

			@Override
			public void onShowSuccessed(MBridgeIds id)
			{
				Log.i(MobivistaAdapter.TAG, "Splash showed");
				if (adParam != null)
				{
					adParam.onADShow();
				}
				else
				{
					ADParam.splashTrack("mobvista", ADParam.EVENTStatus.SHOW, adId);
				}
			}

			@Override
			public void onZoomOutPlayFinish(MBridgeIds ids)
			{

			}

			@Override
			public void onZoomOutPlayStart(MBridgeIds ids)
			{

			}
		});
	}

	/**
	 * The handler is taken out of the map before the null check, so each load can be shown at most
	 * once. With no loaded handler the open fails.
	 */
	public void showSplash(final ADParam adParam, ADContainer adContainer)
	{
		MBSplashHandler splashHandler = splashHandlers.get(adParam.getId());
		splashHandlers.remove(adParam.getId());
		if (splashHandler != null)
		{
			splashShowing = true;
			// Inflating through the current activity requires an activity in the foreground when
			// showSplash runs.
			LayoutInflater inflater = SDKManager.getInstance().getCurrentActivity().getLayoutInflater();
			// The inflated layout is what gets added to the ADContainer. The ad renders into its
			// inner splash_ad_container, and splashLayout is removed on dismiss or show failure.
			final RelativeLayout splashLayout = (RelativeLayout) inflater.inflate(R.layout.splash_ad_layout, null);
			final ViewGroup splashContainer = splashLayout.findViewById(R.id.splash_ad_container); //获取广告容器
			adContainer.addADView(splashLayout, "splash");
			splashHandler.setSplashShowListener(new MBSplashShowListener()
			{
				@Override
				public void onAdClicked(MBridgeIds id)
				{
					Log.i(MobivistaAdapter.TAG, "Splash clicked");
					if (adParam != null)
					{
						adParam.onClicked();
					}
					else
					{
						ADParam.splashTrack("mobvista", ADParam.EVENTStatus.CLICKED, adId);
					}
				}

				@Override
				public void onAdTick(MBridgeIds id, long msLeft)
				{
					Log.i(MobivistaAdapter.TAG, "Splash onAdTick,i=" + msLeft);
				}

				@Override
				public void onDismiss(MBridgeIds id, int type)
				{
					Log.i(MobivistaAdapter.TAG, "Splash dismiss,i=" + type);

					// Here adParam cannot be null because showSplash already read its id, so this
					// listener has no splashTrack fallback on dismiss.
					if (adParam != null)
					{
						if (splashShowing)
						{
							adParam.openSuccess();
						}
						adParam.setStatusClosed();
					}
					splashShowing = false;
					UIConmentUtil.removeView(splashLayout);
				}

				@Override
				public void onShowFailed(MBridgeIds id, String errorMsg)
				{
					Log.i(MobivistaAdapter.TAG, "Splash open failed,errorMsg=" + errorMsg);
					if (adParam != null)
					{
						adParam.openFail("", errorMsg);
					}
					else
					{
						ADParam.splashTrack("mobvista", ADParam.EVENTStatus.LOADDATAFAIL, adId);
					}
					UIConmentUtil.removeView(splashLayout);
					splashShowing = false;
				}

				@Override
				public void onShowSuccessed(MBridgeIds id)
				{
					Log.i(MobivistaAdapter.TAG, "Splash showed");
					if (adParam != null)
					{
						adParam.onADShow();
					}
					else
					{
						ADParam.splashTrack("mobvista", ADParam.EVENTStatus.SHOW, adId);
					}
				}

				@Override
				public void onZoomOutPlayFinish(MBridgeIds ids)
				{

				}

				@Override
				public void onZoomOutPlayStart(MBridgeIds ids)
				{

				}
			});
			// The token that SplashBiddingResult.onWin filed under this id, or null if that never
			// ran. A bidding ADParam shows with it and then drops it from the map.
			String bidToken = bidTokens.get(adParam.getId());

			if (adParam.isBidding())
			{
				splashHandler.show(splashContainer, bidToken);
				bidTokens.remove(adParam.getId());
			}
			else
			{
				splashHandler.show(splashContainer);
			}
		}
		else
		{
			adParam.openFail("", "splash is not loaded");
		}
	}

	/**
	 * Static placement id kept by openSplash for the splashTrack calls made in callbacks that have
	 * no ADParam.
	 */
	private static String adId;
	/**
	 * Winning splash bid tokens keyed by ADParam id, filled by SplashBiddingResult.onWin and used
	 * in showSplash.
	 */
	SparseArray<String> bidTokens = new SparseArray<String> ();
	/**
	 * Returns without doing anything if any argument is null. Otherwise it initializes the SDK
	 * with the given key and app id before building the handler.
	 */
	public void openSplash(String id, String appId, String appKey)
	{
		// The key is masked in the log; only whether it is null shows.
		LogUtil.i(MobivistaAdapter.TAG, "openSplash - id = " + id + " appId = " + appId + "  appKey = " + (appKey == null ? null : "***"));
		if (appId == null || id == null || appKey == null)
		{
			return;
		}

		adId = id;
		SdkInitializer.init(appKey, appId);


		MBSplashHandler splashHandler = new MBSplashHandler("", id, true, 5);
		int orientation = SDKManager.getInstance().getApplication().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			splashHandler.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		}

		splashHandler.setSplashLoadListener(new MBSplashLoadListener()
		{
			@Override
			public void onLoadFailed(MBridgeIds ids, String errorMsg, int errorCode)
			{
				Log.i(MobivistaAdapter.TAG, "Splash load fail,errorMsg=" + errorMsg + ",errorCode=" + errorCode);
				ADParam.splashTrack("mobvista", ADParam.EVENTStatus.LOADDATAFAIL, id);
			}

			@Override
			public void onLoadSuccessed(MBridgeIds ids, int type)
			{
				Log.i(MobivistaAdapter.TAG, "Splash load success");
				ADParam.splashTrack("mobvista", ADParam.EVENTStatus.LOADSUCC, adId);
			}

			@Override
			public void isSupportZoomOut(MBridgeIds ids, boolean support)
			{
			}
		});
		// Each call creates a new FrameLayout, adds it over the activity content, and the dismiss
		// or failure callback removes it.
		container = new FrameLayout(SDKManager.getInstance().getApplication());
		// The container fills the content area in both width and height.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		SDKManager.getInstance().getCurrentActivity().addContentView(container, params);
		// Wired before loadAndShow so the show callbacks are in place when loading and showing
		// begin.
		bindShowListener(splashHandler, null);
		splashHandler.loadAndShow(container);
	}



}
