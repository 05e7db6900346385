/*
 * Loads one Baidu feed ad per ADParam and turns it into a NativeAdData the host can render.
 * loadFeedAd2 stores the first response under the param id and fills in title, description, icon,
 * logo and a render type taken from its image, multi-image or video content. When the SDK supplies
 * a shake view, the media is wrapped together with it. For bidding params the eCPM is reported and
 * the data is held back until onWin; otherwise the data is delivered at once. Registration, a
 * bidding loss and release() each remove the stored entry, so the map holds only responses that
 * are loaded but not yet shown or settled.
 */
package baidu.ads;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ad.baidu.R;
import com.ad.baidu.UrlImageView;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;
import com.libAD.adapter.BaiduAdapter;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.BitmapUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaiduNativeAdLoader {
    /**
     * Responses keyed by ADParam id; a later load with the same id replaces the earlier entry.
     */
    private SparseArray<NativeResponse> nativeResponses = new SparseArray<>();

    public void loadFeedAd2(final ADParam param) {
        // A new manager for each request, built on the application context with the param's code
        // as the slot id.
        BaiduNativeManager baiduNativeManager  = new BaiduNativeManager(SDKManager.getInstance().getApplication(), param.getCode());
        RequestParameters rp = new RequestParameters.Builder()
                //指定下载类APP行为二次确认弹窗控制
                .downloadAppConfirmPolicy(3)
                .build();
        baiduNativeManager.loadFeedAd(rp, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                // Called before the list is checked, so it fires even when the list is empty or
                // its first item is null; in that case the load fails.
                param.onDataLoaded();
                // feed广告加载成功，返回包装有物料原始数据的原生数据对象列表

                if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) != null) {
                    final NativeResponse nativeResponse = nativeResponses.get(0);
                    // Stored before any view work, so release() can still send a bidding loss for
                    // this id.
                    BaiduNativeAdLoader.this.nativeResponses.put(param.getId(), nativeResponse);

                    final NativeAdData data = new NativeAdData(SDKManager.getInstance().getApplication(), param);
                    data.setDesc(nativeResponse.getDesc());
                    data.setTittle(nativeResponse.getTitle());
                    data.setIconBitmapUrl(nativeResponse.getIconUrl());

                    NativeResponse.AdShakeViewListener viewListener = new NativeResponse.AdShakeViewListener() {
                        @Override
                        public void onDismiss() {//动画结束后的回调
                            Log.i(BaiduAdapter.TAG, "ShakeView onDismiss: ");
                        }
                    };
                    // Both 80 values are passed as given; a null result skips the wrapping step
                    // further down.
                    View shakeView = nativeResponse.renderShakeView(80, 80, viewListener);
                    LogUtil.i(BaiduAdapter.TAG,"shakeView是否爲空：" +(null==shakeView));

                    //百度广告logo
                    data.setAdLogo(BitmapUtils.changeBitmapSize(BitmapFactory.decodeResource(SDKManager.getInstance().getApplication().getResources(), R.drawable.baidu_ad_logo), 30, 30));


                    List<String> imageList = new ArrayList<>();
                    // An image URL counts only when it is longer than 5 characters; a URL of 5
                    // characters or fewer leaves the render type unset here.
                    if (nativeResponse.getImageUrl() != null && nativeResponse.getImageUrl().length() > 5) {
                        Log.i(BaiduAdapter.TAG, " BaiduAgentAd type is image");
                        imageList.add(nativeResponse.getImageUrl());
                        data.setRenderType("SignleImg");
                    }


                    // 判断是否是组图
                    if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 0) {
                        // Multi-picture URLs replace the single image rather than being added to
                        // it; one URL is still rendered as "SignleImg", while two or more give
                        // "GroupImgs".
                        imageList.clear();
                        for (String item : nativeResponse.getMultiPicUrls()) {
                            imageList.add(item);
                        }
                        Log.i(BaiduAdapter.TAG, " BaiduAgentAd type is group images");
                        if(nativeResponse.getMultiPicUrls().size()==1){
                            data.setRenderType("SignleImg");
                        }else {
                            data.setRenderType("GroupImgs");
                        }

                    }
                    data.setImageList(imageList);

                    // 判断是否是视频
                    if (!TextUtils.isEmpty(nativeResponse.getVideoUrl())) {
                        Log.i(BaiduAdapter.TAG, " BaiduAgentAd type is video");
                        final XNativeView videoView = new XNativeView(SDKManager.getInstance().getApplication());
                        videoView.setNativeItem(nativeResponse);
                        videoView.render();

                        //判断视频组件状态变化，实现自动播放
                        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                videoView.render();//获取焦点 播放
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                videoView.pause();//失去焦点 暂停
                            }
                        });
                        // Muted, with a 1 dp gray progress bar on a black background.
                        videoView.setVideoMute(true);
                        videoView.setShowProgress(true);
                        videoView.setProgressBarColor(Color.GRAY);
                        videoView.setProgressBackgroundColor(Color.BLACK);
                        videoView.setProgressHeightInDp(1);
                        data.setMediaView(videoView);
                        data.setRenderType("video");
                        // 监听视频播放状态的回调
                        videoView.setNativeVideoListener(new INativeVideoListener() {
                            @Override
                            public void onCompletion() {
                                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg video onCompletion");
                            }

                            @Override
                            public void onError() {
                                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg video onError");
                            }

                            @Override
                            public void onPause() {
                                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg video onPause");
                            }

                            @Override
                            public void onRenderingStart() {
                                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg video onRenderingStart");
                            }

                            @Override
                            public void onResume() {
                                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg video onResume");
                            }

                        });
                    }

                    // 有摇一摇控件时，将媒体视图与摇一摇控件组合为新的媒体视图
                    if (shakeView != null) {
                        final LayoutInflater inflater = LayoutInflater.from(SDKManager.getInstance().getCurrentActivity());
                        View container = inflater.inflate(R.layout.baidu_shake_layout, null);
                        final RelativeLayout layout = container.findViewById(R.id.media_container);
                        final RelativeLayout relativeLayout = container.findViewById(R.id.shake_container);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(240, 240);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        // Must run before setMediaView(container); otherwise createMediaView would
                        // return the container itself and add it to its own child.
                        layout.addView(createMediaView(data));
                        relativeLayout.addView(shakeView, lp);
                        data.setMediaView(container);
                    }

                    // The button text depends only on whether the ad needs an app download.
                    data.setButtonText(nativeResponse.isNeedDownloadApp() ? "点击下载" : "点击查看");
                    data.setRegisterViewListener(new NativeData.RegisterViewListener() {
                        @Override
                        public void registerAd(ViewBinder viewBinder, final List<View> clickViews, FrameLayout.LayoutParams lp) {
                            final View loayView = viewBinder.getLoayView();

                            BaiduNativeAdLoader.this.nativeResponses.remove(param.getId());
                            Log.i(BaiduAdapter.TAG, " BaiduAgentMsg 打开:" + param.getId());
                            if (param.isBidding() && nativeResponse != null && !TextUtils.isEmpty(nativeResponse.getECPMLevel())) {
                                nativeResponse.biddingSuccess("" + CommonUtils.getSecondWinNotice(Integer.valueOf(nativeResponse.getECPMLevel())));
                            }
                            // The same list is passed as both the click views and the creative
                            // views; param notifications are posted to loayView so they run on
                            // that view's UI thread.
                            nativeResponse.registerViewForInteraction(loayView, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onADExposed() {
                                    Log.i(BaiduAdapter.TAG, " BaiduAgentMsg onADExposed");
                                    loayView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            param.onADShow();
                                        }
                                    });
                                }

                                @Override
                                public void onAdClick() {
                                    loayView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            param.onClicked();
                                        }
                                    });
                                    Log.i(BaiduAdapter.TAG, " BaiduAgentMsg clicked");
                                }

                                @Override
                                public void onADExposureFailed(int i) {

                                }

                                @Override
                                public void onADStatusChanged() {
                                    Log.i(BaiduAdapter.TAG, " BaiduAgentMsg onADStatusChanged");
                                }

                                // A union click is reported to param as an ordinary click.
                                @Override
                                public void onAdUnionClick() {
                                    loayView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            param.onClicked();
                                        }
                                    });
                                    Log.i(BaiduAdapter.TAG, " BaiduAgentMsg onAdUnionClick");
                                }
                            });

                            // The close listener only logs; the response itself is not touched.
                            param.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                                @Override
                                public void nativeClose() {
                                    LogUtil.i(BaiduAdapter.TAG,"nativeUnifiedADData  destroy");
                                }
                            });

                        }
                    });

                    // A null render type means no image, group or video was found, and the load is
                    // reported as failed, even when a shake view exists.
                    if (data.getRenderType() != null) {
                        if (param.isBidding()) {
                            // The win and loss callbacks are set before biddingLoaded reports the
                            // price. onWin delivers the data; onFail sends "203" to the SDK and
                            // drops the stored response.
                            param.setBiddingResult(new ADParam.BiddingResult() {
                                @Override
                                public void onWin() {
                                    param.setNativeDataLoadSuccess(data);
                                }

                                @Override
                                public void onFail() {
                                    nativeResponse.biddingFail("203");
                                    BaiduNativeAdLoader.this.nativeResponses.remove(param.getId());
                                }
                            });
                            if (!TextUtils.isEmpty(nativeResponse.getECPMLevel())) {
                                String ecpm = nativeResponse.getECPMLevel();
                                // The eCPM level string is parsed as the bid price; for example
                                // "150" becomes 150.
                                param.biddingLoaded(Integer.parseInt(ecpm));
                            } else {
                                // An empty eCPM level fails the load, because there is no price to
                                // bid with.
                                param.setStatusLoadFail("", "ECPM爲空");
                            }
                        } else {
                            param.setNativeDataLoadSuccess(data);
                        }

                        Log.i(BaiduAdapter.TAG, " BaiduAgentMsg load success");
                    } else {

                        param.setStatusLoadFail("", "data is null");
                        Log.i(BaiduAdapter.TAG, " BaiduAgentMsg load failed,data is null");
                    }
                } else {
                    param.setStatusLoadFail("", "data is null");
                }
            }

            @Override
            public void onLpClosed() {
                Log.i(BaiduAdapter.TAG, " BaiduAgentonLpClosed.");
            }

            @Override
            public void onNativeFail(int code, String msg) {
                // Both failure and no-ad pass the SDK code as a string, together with its message.
                param.setStatusLoadFail(code + "", msg);
                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg load failed" + msg);
            }

            @Override
            public void onNoAd(int code, String msg) {
                param.setStatusLoadFail(code + "", msg);
                Log.i(BaiduAdapter.TAG, " BaiduAgentMsg load onNoAd" + msg);
            }

            @Override
            public void onVideoDownloadFailed() {
                Log.i(BaiduAdapter.TAG, " BaiduAgentonVideoDownloadFailed.");
            }

            @Override
            public void onVideoDownloadSuccess() {
                Log.i(BaiduAdapter.TAG, " BaiduAgentonVideoDownloadSuccess.");
            }

        });


    }

    /**
     * Returns the existing media view, such as the video view. Otherwise it builds an image view
     * for a random entry of the image list, or for the icon URL when the list is null or empty.
     * For example, with 3 images nextInt(3) picks index 0, 1 or 2, so different calls can show
     * different images.
     */
    private static View createMediaView(NativeAdData nativeAdData) {
        View view = nativeAdData.getMediaView();
        if (view == null) {
            List<String> imgs = nativeAdData.getImageList();
            String src;
            if (imgs == null || imgs.isEmpty()) {
                src = nativeAdData.getIconUrl();

            } else {
                int index = new Random().nextInt(imgs.size());
                LogUtil.i(BaiduAdapter.TAG, "getMediaView, size:" + imgs.size() + ", index:" + index);
                src = imgs.get(index);
            }
            // Built on CoreManager's application context, and FIT_XY stretches the image to the
            // view's bounds.
            UrlImageView imageView = new UrlImageView(CoreManager.getInstance().getApplication());
            view = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageUrl(src);
        }
        return view;
    }

    /**
     * Only an entry still stored (loaded, not registered and not already lost) gets the "203"
     * bidding loss. The removal always happens, so a second release for the same id does nothing.
     */
    public void release(ADParam param) {
        // 已展示或竞价失败的广告已被移除，此时无需再上报
        if (param.isBidding() && nativeResponses.get(param.getId()) != null) {
            nativeResponses.get(param.getId()).biddingFail("203");
        }
        nativeResponses.remove(param.getId());

    }

    /**
     * Only logs; the stored response is left for release() to handle.
     */
    public void onClose(ADParam param) {
        Log.i(BaiduAdapter.TAG, " BaiduAgentmsg close");
    }
}
