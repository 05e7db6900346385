/*
 * Runs the load-then-open cycle for each ad format and reports each step on the ADParam that asked
 * for it, keyed by the param's id. The load methods create the format's ad object and keep it, or
 * its ready view, in that format's SparseArray, and set load success or failure on the param. The
 * open methods look the stored entry up again and pass show, click, reward and close events to the
 * same param. An open can only succeed once a load for the same id has filled the map.
 * Interstitial, plaque video and reward video entries are taken out at open, so one load serves
 * one show, while icon views stay until closeIcon. Banners load and attach in a single openBanner
 * call, and loadNativeData hands a NativeLoadListener to its request, which can call back into
 * showDialog.
 */
package ad;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libAD.Vigame.R;
import com.qapp.appunion.sdk.newapi.MediaView;
import com.qapp.appunion.sdk.newapi.NativeData;
import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

import banner.BannerAd;
import app.soltatia.SoltaTia;
import jalsavo.JalsaVoDialog;
import plaque.InterstitialAd;
import plaque.PlaqueVideoAd;
import rewardvideo.RewardVideoAd;

public class AdAgent {
    /**
     * Interstitials by param id, put by loadPlaque, removed on load failure and removed again when
     * openInterstitial takes them.
     */
    private SparseArray<InterstitialAd> interstitials = new SparseArray<>();
    /**
     * Plaque videos by param id, put before loading starts, removed on load failure or when
     * openPlaqueVideo takes them.
     */
    private SparseArray<PlaqueVideoAd> plaqueVideos = new SparseArray<>();
    /**
     * Holds the raw icon view from onViewReady until openIcon swaps in the FrameLayout wrapper;
     * closeIcon removes whichever is stored.
     */
    private SparseArray<View> iconViews = new SparseArray<>();
    /**
     * SoltaTia instances by id, put when their view is ready and removed when a load fails.
     */
    private SparseArray<SoltaTia> iconAds = new SparseArray<>();
    /**
     * Attached banner views by id, filled in openBanner so closeBanner can detach them.
     */
    private SparseArray<View> bannerViews = new SparseArray<>();
    private SparseArray<RewardVideoAd> rewardVideos = new SparseArray<>();
    /**
     * One flag shared by every reward video: cleared at each openRewardVideo, set on
     * onVideoFinished, and read at close to pick success or failure.
     */
    private boolean rewardCompleted = false;
    /**
     * Created on the first showDialog and reused for every later click.
     */
    private JalsaVoDialog dialog;

    /**
     * Marks the param closed, then detaches and forgets the banner view stored for its id. The
     * banner's own onClose also comes through here.
     */
    public void closeBanner(final ADParam ad) {
        Log.i("VigameNewAgent", "closeBanner");
        ad.setStatusClosed();
        View bannerView = bannerViews.get(ad.getId());
        UIConmentUtil.removeView(bannerView);
        bannerViews.remove(ad.getId());
    }

    /**
     * Detaches the stored view (the wrapper FrameLayout once opened) and drops it from the map, so
     * a later openIcon fails until loadIcon runs again. The param is marked closed even when no
     * view was stored.
     */
    public void closeIcon(final ADParam ad) {
        Log.i("VigameNewAgent", "Close " + ad.getType() + ",id" + ad.getId());
        View v = iconViews.get(ad.getId());
        if (v != null) {
            iconViews.remove(ad.getId());
            if (v.getParent() != null) {
                ViewGroup vp = (ViewGroup) v.getParent();
                vp.removeView(v);
            }
        }
        ad.setStatusClosed();
    }

    /**
     * Only the param status changes; no map or view is touched.
     */
    public void closeMessage(final ADParam ad) {
        Log.i("VigameNewAgent", "Msg CloseMsg");
        ad.setStatusClosed();
    }

    public void markLoadSuccess(final ADParam ad) {
        ad.setStatusLoadSuccess();
    }

    /**
     * The view is stored only in onViewReady, so an openIcon for this id before that point fails
     * with "view is null". A failed load clears any icon and view left from an earlier load of the
     * same id.
     */
    public void loadIcon(final ADParam ad) {
        Log.i("VigameNewAgent", "load" + ad.getType() + ",id" + ad.getId());
        // The application context is used, not an activity.
        final SoltaTia icon = new SoltaTia(SDKManager.getInstance().getApplication(), ad.getCode());
        icon.loadIcon(new SoltaTia.AdCallback() {
            @Override
            public void onLoadFailed(String errorMsg) {
                ad.setStatusLoadFail("", errorMsg);
                iconAds.remove(ad.getId());
                iconViews.remove(ad.getId());
                Log.i("VigameNewAgent", ad.getType() + " load failed:" + errorMsg);
            }

            @Override
            public void onViewReady(View nativeView) {
                ad.setStatusLoadSuccess();
                iconAds.put(ad.getId(), icon);
                iconViews.put(ad.getId(), nativeView);
                Log.i("VigameNewAgent", ad.getType() + " load success,id" + ad.getId());
            }

            @Override
            public void onAdClick(NativeData data) {
                ad.onClicked();
                // Only a "jalsaVo" click with type 1 opens the dialog. Y() is dereferenced
                // directly, so it must not return null.
                if (data.Y().equals("jalsaVo") && data.getType() == 1) {
                    // The dialog gets the icon's ad manager as its handler, the same kind of
                    // handler loadNativeData builds.
                    showDialog(data, icon.getAdManager());
                }
                Log.i("VigameNewAgent", ad.getType() + " onAdClicked,id" + ad.getId());
            }

            @Override
            public void onAdShow() {
                ad.openSuccess();
                Log.i("VigameNewAgent", ad.getType() + " onAdShow,id" + ad.getId());
            }
        });
    }

    /**
     * The interstitial is kept under the param id so openInterstitial can find it. On success
     * data-loaded is reported before load success.
     */
    public void loadPlaque(final ADParam ad) {
        InterstitialAd interstitial = new InterstitialAd(SDKManager.getInstance().getApplication(), ad.getCode());
        interstitial.loadAd(new InterstitialAd.LoadListener() {
            @Override
            public void onAdLoaded() {
                Log.i("VigameNewAgent", "Plaque load success");
                ad.onDataLoaded();
                ad.setStatusLoadSuccess();
            }

            @Override
            public void onLoadFailed(String msg) {
                Log.i("VigameNewAgent", "Plaque load failed,errorMsg:" + msg);
                ad.setStatusLoadFail("", msg);
                // With the entry gone, openInterstitial for this id reports "interstitial is
                // null".
                interstitials.remove(ad.getId());
            }
        });
        interstitials.put(ad.getId(), interstitial);
    }

    /**
     * Hands the request to a fresh f_2 handler, then starts it with a NativeLoadListener holding
     * this agent, the param and the handler. That listener reports the outcome on the param and
     * later passes the handler to showDialog on a qualifying click.
     */
    public void loadNativeData(final ADParam ad) {
        e_2 request = new e_2(SDKManager.getInstance().getApplication(), ad.getCode());
        final f_2 handler = new f_2();
        handler.d(request);
        request.m(1, new NativeLoadListener(this, ad, handler));
    }

    /**
     * Stored before loadAd; unlike the plaque loaders, success sets only the load status and sends
     * no onDataLoaded.
     */
    public void loadRewardVideo(final ADParam param) {
        RewardVideoAd rewardVideo = new RewardVideoAd(SDKManager.getInstance().getApplication(), param.getCode());
        rewardVideos.put(param.getId(), rewardVideo);

        rewardVideo.loadAd(new RewardVideoAd.LoadListener() {

            @Override
            public void onAdLoaded() {
                Log.i("VigameNewAgent", "RewardVideo loaded");
                param.setStatusLoadSuccess();
            }

            @Override
            public void onLoadFailed(String msg) {
                param.setStatusLoadFail("", msg);
                Log.i("VigameNewAgent", "RewardVideo load failed,errorMsg=" + msg);
                rewardVideos.remove(param.getId());
            }
        });
    }

    /**
     * Stored before loadAd and removed again on failure, so openPlaqueVideo only finds ads whose
     * load has not failed.
     */
    public void loadPlaqueVideo(final ADParam param) {
        PlaqueVideoAd video = new PlaqueVideoAd(SDKManager.getInstance().getApplication(), param.getCode());
        plaqueVideos.put(param.getId(), video);
        video.loadAd(new PlaqueVideoAd.LoadListener() {
            @Override
            public void onAdLoaded() {
                Log.i("VigameNewAgent", "PlaqueVideo load success");
                param.onDataLoaded();
                param.setStatusLoadSuccess();
            }
            @Override
            public void onLoadFailed(String msg) {
                Log.i("VigameNewAgent", "PlaqueVideo load failed,errorMsg:" + msg);
                param.setStatusLoadFail("", msg);
                plaqueVideos.remove(param.getId());
            }
        });
    }

    public void reset() {
    }

    /**
     * Loading and attaching happen together: a new BannerAd is created on every call and nothing
     * from an earlier call is reused. The open fails at once when there is no container or
     * activity.
     */
    public void openBanner(final ADParam param, final ADContainer container) {
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "Banner ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        Context context = SDKManager.getInstance().getApplication();
        BannerAd bannerAd = new BannerAd(context, param.getCode());
        bannerAd.loadAd(new BannerAd.BannerListener() {
            @Override
            public void onViewReady(View view) {
                // If the param was closed, or is closing, while the banner loaded, the view is not
                // attached and the open fails, so a late view never appears after a close.
                if (param.getStatus() == ADParam.ADItemStaus_Closed || param.getStatus() == ADParam.ADItemStaus_Closing) {
                    param.openFail("", "");
                } else {
                    container.addADView(view, "banner");
                    param.openSuccess();
                    // The view gets the fixed banner id and is stored so closeBanner can remove
                    // it.
                    view.setId(R.id.banner_view);
                    bannerViews.put(param.getId(), view);
                    Log.i("VigameNewAgent", "Banner open success");
                }
            }

            @Override
            public void onFailed(String msg) {
                param.openFail("", msg);
                Log.i("VigameNewAgent", "Banner open Failed,errorMsg:" + msg);
            }

            @Override
            public void onShow() {
                // openSuccess is sent again here, after onViewReady already sent it.
                param.onADShow();
                param.openSuccess();
                Log.i("VigameNewAgent", "Banner show");
            }

            @Override
            public void onClose() {
                closeBanner(param);
                Log.i("VigameNewAgent", "Banner closed");
            }
            @Override
            public void onClick() {
                param.onClicked();
                Log.i("VigameNewAgent", "Banner clicked");
            }
        });
    }

    /**
     * Attaches the view stored by loadIcon: wraps it in a new FrameLayout sized and placed from
     * the param values and hands the wrapper to the container. The open fails when there is no
     * container or activity, or no loaded view.
     */
    public void openIcon(final ADParam param, final ADContainer container) {
        Log.i("VigameNewAgent", "open icon" + param.getType() + ",id" + param.getId());
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", param.getType() + "ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        View v = iconViews.get(param.getId());
        if (v != null && v.getParent() != null) {
            // Already open: the wrapper stays where it is.
            param.openSuccess();
            return;
        }
        if (v != null) {
            // A MediaView, when present, is carried as the view's tag; it is prepared with sound
            // off before attaching.
            MediaView mediaView = (MediaView) v.getTag();
            if (mediaView != null) {
                mediaView.prepare();
                mediaView.setVoiceOpen(false);
            }
            // Width and height default to WRAP_CONTENT; a non-empty param value replaces each one
            // as a pixel int, so width "120" with an empty height gives 120 by WRAP_CONTENT.
            // getValue must return non-null, since length() is called on it.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            int x = ViewGroup.LayoutParams.WRAP_CONTENT;
            int y = ViewGroup.LayoutParams.WRAP_CONTENT;

            String sWidth = param.getValue("width");
            if (sWidth.length() > 0) {
                width = Integer.parseInt(sWidth);
            }
            String sHeight = param.getValue("height");
            if (sHeight.length() > 0) {
                height = Integer.parseInt(sHeight);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            String sX = param.getValue("x");
            if (sX.length() > 0) {
                x = Integer.parseInt(sX);
            }
            String sY = param.getValue("y");
            if (sY.length() > 0) {
                y = Integer.parseInt(sY);
            }
            // x and y become the left and top margins of the view inside the wrapper; the right
            // and bottom margins stay 0.
            lp.setMargins(x, y, 0, 0);
            Log.i("VigameNewAgent", "open " + param.getType() + " ,x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
            FrameLayout iconLayout = new FrameLayout(SDKManager.getInstance().getApplication());
            // A positionName of "chouj" or "mini_video" gives the view a fixed resource id; any
            // other or empty name leaves its id unchanged.
            String positionName = Utils.getValueSafely(param.getParams(), "positionName");
            if (!TextUtils.isEmpty(positionName)) {
                if ("chouj".equals(positionName)) {
                    v.setId(R.id.icon_chouj);
                } else if ("mini_video".equals(positionName)) {
                    v.setId(R.id.icon_mini_video);
                }
            }
            iconLayout.addView(v, lp);
            // The wrapper replaces the raw view in the map, so a second openIcon for this id finds
            // it attached.
            iconViews.put(param.getId(), iconLayout);
            container.addADView(iconLayout, "icon");
            param.openSuccess();
            // Sound is switched off once more after the wrapper is attached.
            if (mediaView != null) {
                mediaView.setVoiceOpen(false);
            }
        } else {
            Log.i("VigameNewAgent", "open " + param.getType() + " failed," + param.getType() + " view is null,id" + param.getId());
            param.openFail("", param.getType() + " view is null");
        }
    }

    /**
     * The stored interstitial is removed before the container check, so a call without a container
     * still uses up the load.
     */
    public void openInterstitial(final ADParam param, final ADContainer container) {
        Log.i("VigameNewAgent", "openInterstitial");
        InterstitialAd interstitial = interstitials.get(param.getId());
        interstitials.remove(param.getId());
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "Interstitial ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        if (interstitial != null) {
            interstitial.show(container.getActivity(), new InterstitialAd.ShowListener() {
                @Override
                public void onAdClose() {
                    // Success is only reported when the ad closes, together with the closed
                    // status; show and click are forwarded as they happen.
                    param.openSuccess();
                    param.setStatusClosed();
                    Log.i("VigameNewAgent", "Plaque onAdClose");
                }

                @Override
                public void onAdShow() {
                    param.onADShow();
                    Log.i("VigameNewAgent", "Plaque onAdShow");
                }

                @Override
                public void onAdClicked() {
                    param.onClicked();
                    Log.i("VigameNewAgent", "Plaque onAdClicked");
                }
            });
        } else {
            param.openFail("", "interstitial is null");
        }
    }

    /**
     * Fails every open with the same message it logs; no ad is shown.
     */
    public void showUnsupported(ADParam param, ADContainer container) {
        Log.i("VigameNewAgent", "不支持在模块里面展示");
        param.openFail("", "不支持在模块里面展示");
    }

    public void openRewardVideo(final ADParam param, final ADContainer container) {
        // The loaded ad is consumed here, and the container is not checked. With no loaded ad for
        // the id, the open fails.
        RewardVideoAd video = rewardVideos.get(param.getId());
        rewardVideos.remove(param.getId());
        // Cleared here so a finish from an earlier video does not count for this one.
        rewardCompleted = false;
        if (video != null) {
            video.show(new RewardVideoAd.ShowListener() {
                @Override
                public void onVideoFinished() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoFinished");
                    rewardCompleted = true;
                    param.onADReward();
                }

                @Override
                public void onVideoStart() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoStart");
                }

                @Override
                public void onVideoPause() {}

                @Override
                public void onAdClicked() {
                    Log.i("VigameNewAgent", "RewardVideo onAdClicked");
                    param.onClicked();
                }

                @Override
                public void onVideoShow() {
                    Log.i("VigameNewAgent", "RewardVideo onVideoShow");
                    param.onADShow();
                }

                @Override
                public void onAdClose() {
                    Log.i("VigameNewAgent", "RewardVideo onAdClose");
                    // Closing before onVideoFinished fails the open with "Video is not complete";
                    // either way the param ends closed.
                    if (rewardCompleted) {
                        param.openSuccess();
                    } else {
                        param.openFail("", "Video is not complete");
                    }
                    param.setStatusClosed();
                }
            });
        } else {
            param.openFail("", "reward video is null");
        }
    }

    /**
     * Like openInterstitial: the stored video is removed before the container check, and success
     * is reported only at close.
     */
    public void openPlaqueVideo(final ADParam param, final ADContainer container) {
        PlaqueVideoAd video = plaqueVideos.get(param.getId());
        plaqueVideos.remove(param.getId());
        if (container == null || container.getActivity() == null) {
            Log.i("VigameNewAgent", "VideoInterstitial ADContainer is null");
            param.openFail("", "ADContainer is null");
            return;
        }
        if (video != null) {
            video.show(new PlaqueVideoAd.ShowListener() {
                @Override
                public void onAdClose() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdClose");
                    param.openSuccess();
                    param.setStatusClosed();
                }

                @Override
                public void onAdShow() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdShow");
                    param.onADShow();
                }

                @Override
                public void onAdClicked() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdClicked");
                    param.onClicked();
                }

                @Override
                public void onAdError() {
                    Log.i("VigameNewAgent", "PlaqueVideo onAdError");
                    // A playback error fails the open with code "0" and marks the param closed.
                    param.openFail("0", "PlaqueVideo onAdError");
                    param.setStatusClosed();
                }
            });
        } else {
            param.openFail("", "plaque video is null");
        }
    }

    /**
     * Shows the single dialog for a clicked native ad. The dismiss listener is replaced on every
     * call, so it always holds the latest handler. ADManager's icon dialog flag is true while the
     * dialog is up and is set false on dismiss.
     */
    void showDialog(NativeData data, f_2 handler){
        if (dialog == null) {
            // Built with the CoreManager activity current at first use and kept after that.
            dialog = new JalsaVoDialog(CoreManager.getInstance().getActivity(), com.qapp.appunion.sdk.R.style.a);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.e(false);
                ADManager.getInstance().setIconDialog(false);
            }
        });
        dialog.show();
        dialog.setData(data, handler.c(), false);
        ADManager.getInstance().setIconDialog(true);
    }

}
