/*
 * Loads one Sigmob native ad and adapts it to the shared NativeAdData model. loadNative starts a
 * WindNativeUnifiedAd request. Its listener takes the first returned WindNativeAdData, copies
 * title, description, logo and icon URL into a NativeAdData, and attaches a placeholder media view
 * or bitmap according to the ad's pattern type. View binding is deferred: when the renderer calls
 * registerAd with its layout, the SDK data is bound for clicks and exposure, and video or image
 * media is bound into views found by id. In bidding mode the NativeAdData is handed to the param
 * only when the auction reports a win.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.sigmob.R;
import com.libAD.adapter.SigmobAdapter;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdapter {
    //広告情報
    private WindNativeUnifiedAd nativeAd;
    /**
     * Breadth-first search from view, using the list as a queue by taking index 0 each time. It
     * returns the first view whose id is R.id.d or R.id.a, so a shallower match wins over a deeper
     * one, and null when none exists.
     */
    private View findClickableView(View view) {
        ArrayList<View> list = new ArrayList<>();
        list.add(view);
        while (!list.isEmpty()) {
            View item = list.remove(0);
            if (item.getId() == R.id.d || item.getId() == R.id.a) return item;

            if (item instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) item;
                for (int i = 0, size = parent.getChildCount(); i < size; i++) {
                    list.add(parent.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Same breadth-first walk as findClickableView. A view matches only if its id is R.id.c and it
     * is an ImageView. A non-ImageView with that id is passed over, but its children are still
     * searched. Returns null when nothing matches.
     */
    private View findImageView(View view) {
        ArrayList<View> list = new ArrayList<>();
        list.add(view);
        while (!list.isEmpty()) {
            View item = list.remove(0);
            if (item.getId() == R.id.c) {
                if (item instanceof ImageView) {
                    return item;
                }
            }

            if (item instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) item;
                for (int i = 0, size = parent.getChildCount(); i < size; i++) {
                    list.add(parent.getChildAt(i));
                }
            }
        }
        return null;
    }

    public void loadNative(final ADParam param) {
        //ネイティブ広告読み込み
        Map<String, Object> options = new HashMap<>();
        // Request for placement param.getCode() with an empty options map.
        final WindNativeAdRequest windNativeAdRequest = new WindNativeAdRequest(param.getCode(), null, 1, options);
        // The field is overwritten by every call, so it refers only to the latest load. The local
        // copy keeps this request's ad for the bidding price below.
        final WindNativeUnifiedAd unifiedAd = nativeAd = new WindNativeUnifiedAd(windNativeAdRequest);
        nativeAd.loadAd();
        nativeAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
            @Override
            public void onAdLoad(List<WindNativeAdData> list, String type) {
                // A null or empty list is reported as a load failure.
                if (null == list || list.size() <= 0) {
                    param.setStatusLoadFail("", "ad list is empty");
                    return;
                }

                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onFeedAdLoad:" + list.size());
                // Only the first ad in the list is used; any further entries are ignored.
                WindNativeAdData nativeADData = list.get(0);

                // Data arrival is reported before the NativeAdData is built or handed over.
                param.onDataLoaded();

                final NativeAdData nativeData = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                nativeData.setData(nativeADData);
                // Pattern type 1 is treated as video and gets a blank placeholder View as its
                // media view. Every other type gets a blank 151 by 151 RGB_565 bitmap as its big
                // image, with render type "SignleImg" as spelled.
                if (nativeADData.getAdPatternType() == 1) {
                    nativeData.setMediaView(new View(SDKManager.getInstance().getApplication()));
                    nativeData.setRenderType("video");
                } else {
                    nativeData.setBigBitmap(Bitmap.createBitmap(151,
                            151, Bitmap.Config.RGB_565));
                    nativeData.setRenderType("SignleImg");
                }

                nativeData.setTittle(nativeADData.getTitle());
                Log.i(SigmobAdapter.TAG, "nativeADData.getIconUrl() = " + nativeADData.getIconUrl());
                Log.i(SigmobAdapter.TAG, "nativeADData.getAdLogo() = " + nativeADData.getAdLogo());
                nativeData.setAdLogo(nativeADData.getAdLogo());
                nativeData.setIconBitmapUrl(nativeADData.getIconUrl());
                nativeData.setDesc(nativeADData.getDesc());
                // Runs when the renderer has inflated its layout. Only at this point are the SDK
                // data and callbacks bound to real views.
                nativeData.setRegisterViewListener(new NativeData.RegisterViewListener() {
                    @Override
                    public void registerAd(ViewBinder viewBinder, final List<View> clickView, FrameLayout.LayoutParams layoutParams) {
                        View containView = viewBinder.getLoayView();
                        findClickableView(containView);

                        // Picking a dislike option closes the ad through SDKManager, marks the
                        // param closed and destroys the SDK data. Cancel and show only log.
                        nativeADData.setDislikeInteractionCallback(SDKManager.getInstance().getCurrentActivity(), new WindNativeAdData.DislikeInteractionCallback() {
                            @Override
                            public void onCancel() {
                                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onADExposed: ");
                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onSelected: " + position + ":" + value + ":" + enforce);
                                SDKManager.getInstance().closeAD(param);
                                param.setStatusClosed();
                                nativeADData.destroy();
                            }

                            @Override
                            public void onShow() {
                                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onShow: ");
                            }
                        });

                        // The renderer's clickView list is passed twice to bindViewForInteraction.
                        // Exposure is forwarded as onADShow and a click as onClicked; errors and
                        // detail show or dismiss are only logged.
                        nativeADData.bindViewForInteraction(containView, clickView, clickView, null, new NativeADEventListener() {

                            @Override
                            public void onAdError(final WindAdError windAdError) {
                                Log.d(SigmobAdapter.TAG, "onAdError error code :" + windAdError.toString());
                            }

                            @Override
                            public void onAdClicked() {
                                Log.d(SigmobAdapter.TAG, "onADClicked: ");
                                param.onClicked();
                            }

                            @Override
                            public void onAdExposed() {
                                Log.d(SigmobAdapter.TAG, "onAdExposed: ");
                                param.onADShow();
                            }

                            @Override
                            public void onAdDetailShow() {
                                Log.d(SigmobAdapter.TAG, "onAdDetailShow: ");
                            }

                            @Override
                            public void onAdDetailDismiss() {
                                Log.d(SigmobAdapter.TAG, "onAdDetailDismiss: ");
                            }
                        });
                        // Type 1 binds the video into the R.id.b view. It is cleared first so a
                        // reused layout holds only this ad's media. That view must be a ViewGroup.
                        if (nativeADData.getAdPatternType() == 1) {
                            ViewGroup mediaView = containView.findViewById(R.id.b);
                            mediaView.removeAllViews();
                            nativeADData.bindMediaView(mediaView, new WindNativeAdData.NativeADMediaListener() {
                                @Override
                                public void onVideoCompleted() {
                                    Log.d(SigmobAdapter.TAG, "onVideoCompleted: ");
                                }

                                @Override
                                public void onVideoError(final WindAdError windAdError) {
                                    Log.d(SigmobAdapter.TAG, "onVideoError: " + windAdError.toString());
                                }

                                @Override
                                public void onVideoStart() {
                                    Log.d(SigmobAdapter.TAG, "onVideoStart: ");
                                }

                                @Override
                                public void onVideoPause() {
                                    Log.d(SigmobAdapter.TAG, "onVideoPause: ");
                                }

                                @Override
                                public void onVideoResume() {
                                    Log.d(SigmobAdapter.TAG, "onVideoResume: ");
                                }

                                @Override
                                public void onVideoLoad() {
                                    Log.d(SigmobAdapter.TAG, "onVideoLoad: ");
                                }
                            });
                        } else if (nativeADData.getAdPatternType() == 2) {
                            // Type 2 binds the first ImageView with id R.id.c, found
                            // breadth-first, at index 0. Types other than 1 and 2 bind no media.
                            ImageView imageView = (ImageView) findImageView(containView);
                            List<ImageView> views = new ArrayList<>();
                            views.add(imageView);
                            nativeADData.bindImageViews(views, 0);
                        }
                    }


                });

                Log.i("SHLog", "sigmob = " + SDKManager.getInstance().getCurrentActivity());
                // On a win the prepared NativeAdData is handed to the param. On a loss nothing is
                // done with it.
                if (param.isBidding()) {
                    param.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            param.setNativeDataLoadSuccess(nativeData);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    // The price is this request's own ad's, not the nativeAd field's, which a
                    // later load replaces.
                    param.biddingLoaded(Integer.valueOf(unifiedAd.getEcpm()));
                } else {
                    // Without bidding the data is handed over at once.
                    param.setNativeDataLoadSuccess(nativeData);
                }

            }

            @Override
            public void onAdError(WindAdError windAdError, String s) {
                // The SDK error code is passed on as a string together with its message.
                param.setStatusLoadFail(String.valueOf(windAdError.getErrorCode()), windAdError.getMessage());
                Log.d(SigmobAdapter.TAG, "SigmobMsgAgent onError:" + windAdError.toString() + ":" + s);
            }
        });
    }
}
