/*
 * Shows splash ads from the Sigmob SDK through one shared instance, along two paths. initSplash
 * starts the SDK and calls loadAndShow, so the ad appears as soon as it loads, and it reports
 * events through ADParam.splashTrack. loadSplashAd only loads: on success (a bidding win) it
 * stores the ad in splashAds by ADParam id, and showAd later takes that ad out and places it in a container. The
 * fields splashAd, splashLayout and splashShowing are shared by both paths and by every listener.
 * Every close route ends in handleClose, which reports the close and then removes the layout
 * through dismissView; a failed show of a loaded ad reports openFail and goes to dismissView.
 */
package app.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ad.sigmob.R;
import com.libAD.adapter.SigmobAdapter;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: sigmob 开屏
 */
public class SigmobSplashAgent {

    /**
     * Latest ad built by initSplash or loadSplashAd, or the one taken out by showAd; listeners
     * read this field rather than a local, so they see whatever was assigned last.
     */
    private WindSplashAD splashAd;
    /**
     * Layout hosting the splash; showAd and initSplash set it, and dismissView clears it to null.
     */
    private RelativeLayout splashLayout;
    /**
     * True from the start of a show until dismissView; the 6-second timeout and the tracking
     * branch of handleClose both check it.
     */
    private boolean splashShowing = false;
    private String adCode;
    private static SigmobSplashAgent instance;
    /**
     * Loaded ads waiting to be shown, keyed by ADParam id; filled when loadSplashAd succeeds (on
     * the win for bidding) and emptied by showAd or removeAd.
     */
    private SparseArray<WindSplashAD> splashAds = new SparseArray<>();

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static SigmobSplashAgent getInstance() {
        if (instance == null){
            instance = new SigmobSplashAgent();
        }
        return instance;
    }

    /**
     * Drops a stored ad without showing it; a null param is ignored, and an id that is not stored
     * leaves the array unchanged.
     */
    public void removeAd(ADParam vmAdParam) {
        if (vmAdParam != null){
            splashAds.remove(vmAdParam.getId());
        }
    }

    /**
     * Takes the stored ad out of splashAds before using it, so each loaded ad can be shown at most
     * once; if none is stored, the param gets openFail and closed status.
     */
    public void showAd(ADParam vmAdParam, ADContainer unitContainer) {
        splashAd = splashAds.get(vmAdParam.getId());
        splashAds.remove(vmAdParam.getId());
        if(null != splashAd){
            Log.i(SigmobAdapter.TAG, "mWindSplashAD.isready =" + splashAd.isReady());
            // Inflates a fresh layout from the current activity and hands its inner view to the
            // SDK, then adds the whole layout to the caller's container under the splash tag.
            LayoutInflater inflater = SDKManager.getInstance().getCurrentActivity().getLayoutInflater();
            splashLayout = (RelativeLayout) inflater.inflate(R.layout.a, null);
            ViewGroup mSplashContainer = splashLayout.findViewById(R.id.e);
            splashAd.show(mSplashContainer);
            unitContainer.addADView(splashLayout, "splash");
            vmAdParam.onADShow();
            splashShowing = true;
        } else {
            vmAdParam.openFail("", "splashAd is null");
            vmAdParam.setStatusClosed();
        }
    }

    /**
     * 初始化开屏的方法
     */
    public void initSplash(final String code, final String appId, final String appKey) {
        adCode = code;

        // Starts the SDK with the given app id and key before the request is built; loadSplashAd
        // contains no such call.
        WindAds.sharedAds().startWithOptions(SDKManager.getInstance().getApplication(), new WindAdOptions(appId, appKey));
        Map<String, Object> options = new HashMap<String, Object>();

        // The request gets an empty user id and an empty option map.
        String userId = "";
        WindSplashAdRequest wsAdRequest = new WindSplashAdRequest(code, userId, options);
        // Auto-hide is off, so removing the layout is left to handleClose and dismissView.
        wsAdRequest.setDisableAutoHideAd(true);
        wsAdRequest.setFetchDelay(5);

        LogUtil.i(SigmobAdapter.TAG, "SDKManager.getInstance().getCurrentActivity() = " + (SDKManager.getInstance().getCurrentActivity() == null));
        // No ADParam exists on this path, so the listener reports load, failure, click and close
        // through ADParam.splashTrack with the code passed in.
        splashAd = new WindSplashAD(wsAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdSuccessLoad");
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.LOADSUCC, code);
                // Setting a listener, even an empty one, makes the layout clickable, so taps on it
                // are consumed instead of reaching the views underneath.
                splashLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The layout given to loadAndShow is attached to the screen's splash layer only
                // once the ad has loaded, and it fills that layer in both directions.
                SDKManager.getInstance().getLayout("splash").addView(splashLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // 6秒超时处理
                HandlerUtil.postDelayed(new Runnable() {
                    public void run() {
                    // If no close callback has cleared splashShowing within 6000 ms after the
                    // load, the splash is closed here; because splashShowing is still true,
                    // handleClose(null) also tracks a CLOSE event.
                    if (splashShowing) {
                        Log.i(SigmobAdapter.TAG, "SigmobSplashAgent 闪屏未正常关闭");
                        SigmobSplashAgent.this.handleClose(null);
                    }
                    }}, 6000);
            }

            @Override
            public void onSplashAdLoadFail(WindAdError splashError, String placementId) {
                // A failure only records LOADFAIL; no view has been attached, because attaching
                // happens in the success callback.
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdFailToLoad" + splashError.getMessage() + "--s = " + placementId);
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.LOADFAIL, code);
            }

            @Override
            public void onSplashAdShow(String placementId) {

            }

            @Override
            public void onSplashAdClose(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashClosed");
                // Close and skip both call handleClose(null), which tracks CLOSE while
                // splashShowing is true and then dismisses the view.
                SigmobSplashAgent.this.handleClose(null);
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashClosed");
                SigmobSplashAgent.this.handleClose(null);
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String placementId) {

            }

            @Override
            public void onSplashAdClick(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "cool SigmobSplashAgent onSplashAdClicked");
                ADParam.splashTrack("sigmob", ADParam.EVENTStatus.CLICKED, code);
            }
        });

        // The layout is inflated after the ad object exists but before loadAndShow, so the success
        // callback finds splashLayout already set.
        splashLayout = (RelativeLayout) SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.a, null);
        splashAd.loadAndShow(splashLayout);
        // Set at once, before any load result arrives, so that the timeout and handleClose treat
        // the splash as showing.
        splashShowing = true;
    }

    /**
     * Detaches the layout through UIConmentUtil and resets both fields, so a later close does not
     * track again.
     */
    public void dismissView(){
        UIConmentUtil.removeView(splashLayout);
        splashLayout = null;
        splashShowing = false;
    }

    /**
     * With a param (the loadSplashAd path) it reports open success and closed status; with null
     * (the initSplash path) it tracks CLOSE only while splashShowing is true, so a second close
     * after dismissView is not tracked twice.
     */
    void handleClose(final ADParam vmAdParam) {
        if (vmAdParam != null) {
            vmAdParam.openSuccess();
            vmAdParam.setStatusClosed();
        } else if(splashShowing) {
            ADParam.splashTrack("sigmob", ADParam.EVENTStatus.CLOSE, adCode);
        }
        this.dismissView();
    }

    /**
     * Loads without showing. On success, a bidding param passes its eCPM to biddingLoaded and
     * waits for onWin to store the ad and mark success; a non-bidding param is marked loaded
     * straight away.
     */
    public void loadSplashAd(final ADParam vmAdParam) {
        Map<String, Object> options = new HashMap<String, Object>();
        final WindSplashAdRequest wsAdRequest = new WindSplashAdRequest(vmAdParam.getCode(), "", options);
        wsAdRequest.setDisableAutoHideAd(true);
        wsAdRequest.setFetchDelay(5);

        LogUtil.i(SigmobAdapter.TAG, "SDKManager.getInstance().getCurrentActivity()" + SDKManager.getInstance().getCurrentActivity());
        // This request's own ad, for its listener; the shared splashAd field may hold a later one.
        final WindSplashAD[] loaded = new WindSplashAD[1];
        splashAd = loaded[0] = new WindSplashAD(wsAdRequest, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdSuccessLoad");
                vmAdParam.onDataLoaded();
                if (vmAdParam.isBidding()){
                    vmAdParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            splashAds.put(vmAdParam.getId(), loaded[0]);
                            vmAdParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    vmAdParam.biddingLoaded(Integer.valueOf(loaded[0].getEcpm()));

                }else {
                    splashAds.put(vmAdParam.getId(), loaded[0]);
                    vmAdParam.setStatusLoadSuccess();
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError splashError, String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdFailToLoad" + splashError.getMessage() + "--s = " + placementId);
                // The numeric error code becomes a string by being joined with an empty string.
                vmAdParam.setStatusLoadFail(splashError.getErrorCode() + "", splashError.getMessage());
            }

            @Override
            public void onSplashAdShow(String placementId) {

            }

            @Override
            public void onSplashAdClose(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashClosed");
                // Passing the param makes handleClose report openSuccess and closed status instead
                // of a track event.
                SigmobSplashAgent.this.handleClose(vmAdParam);
            }

            @Override
            public void onSplashAdSkip(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashClosed");
                SigmobSplashAgent.this.handleClose(vmAdParam);
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String placementId) {
                // A failed show ends the param and takes its layout out of the container.
                vmAdParam.openFail(error.getErrorCode() + "", error.getMessage());
                vmAdParam.setStatusClosed();
                SigmobSplashAgent.this.dismissView();
            }

            @Override
            public void onSplashAdClick(String placementId) {
                LogUtil.i(SigmobAdapter.TAG, "SigmobSplashAgent onSplashAdClicked");
                vmAdParam.onClicked();
            }
        });
        // Only fetches; nothing is displayed until showAd is called.
        splashAd.loadAd();
    }
}
