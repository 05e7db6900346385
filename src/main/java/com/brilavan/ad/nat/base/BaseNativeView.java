/*
 * Base for native ad views that choose the ad's visual, attach the view and report show events.
 * The parent's showAd calls setAdResources, which uses the ad's media view if there is one, then a
 * cached big bitmap, and otherwise downloads the first usable image URL. Once a visual is ready,
 * it registers the bound views with the ad data and adds this view to a container. Helpers also
 * build a background image view, a row with a source label and a logo, and a listener that
 * rewrites a button's text during app downloads. Subclasses supply the position, the layout and
 * how the media view or bitmap is placed.
 */
package com.brilavan.ad.nat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

/**
 * Implements setAdResources and leaves getPosition, init, canShow, setImageViewParams and
 * setMediaViewParams to subclasses.
 */
public abstract class BaseNativeView extends IBaseNativeView {

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          NativeAdData nativeAdData) {
        super(context, attrs, defStyleAttr, nativeAdData);
    }

    /**
     * 创建视图
     *
     * @param context 上下文
     * @param image 背景图
     */
    protected ImageView createBackgroundView(Context context, Bitmap image) {
        ImageView backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag lets callers find this view later with findViewWithTag.
        backgroundView.setTag("bgImage");
        if (image != null) {
            backgroundView.setImageBitmap(image);
        } else {
            // With no bitmap, a half-transparent black fill is used instead of an image.
            backgroundView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return backgroundView;
    }

    public BaseNativeView(@NonNull Context context, @Nullable AttributeSet attrs,
                          NativeAdData nativeAdData) {
        this(context, attrs, 0, nativeAdData);
    }

    public BaseNativeView(@NonNull Context context, NativeAdData nativeAdData) {
        this(context, null, nativeAdData);
    }

    /**
     * 获取延迟时间
     */
    protected int getDelayTime(ADParam adParam) {
        // A negative value falls back to 1000, while zero and positive values pass through
        // unchanged, so -5 gives 1000 and 0 gives 0.
        int xdelay = adParam.getIntValue("xdelay");
        if (xdelay < 0) {
            xdelay = 1000;
        }
        return xdelay;
    }

    /**
     * 下载图片
     *
     * @param url 图片地址
     */
    protected void loadImage(String url, NewPictureLoader.PictureBitmapListener listener) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), url, listener);
    }

    /**
     * 获取图片
     */
    protected String getImageUrl() {
        // Returns the first entry of the image list that is not null or empty. It falls back to
        // the icon URL when the list is null, empty or holds only blanks, and returns null only
        // when there is no ad data. For a list of an empty string and "b.jpg", the result is
        // "b.jpg".
        if (nativeData != null) {
            List<String> imageLists = nativeData.getImageList();
            if (imageLists != null && imageLists.size() > 0) {
                for (String imageUrl : imageLists) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        return imageUrl;
                    }
                }
            }
            return nativeData.getIconUrl();
        }
        return null;
    }

    /**
     * 注册View
     */
    protected void registerViews(ViewBinder viewBinder) {
        // Two registerView overloads are tried, each in its own try. An exception in the first,
        // including a ClassCastException when the layout params are not FrameLayout params, still
        // lets the second run.
        try {
            nativeData.registerView(viewBinder, registeredViews,
                    (FrameLayout.LayoutParams) viewBinder.getLoayView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.e("ad-manager", "registerView() -- new registerView error", e);
        }
        try {
            nativeData.registerView((ViewGroup) viewBinder.getLoayView(), registeredViews, viewBinder.getLoayView().getLayoutParams());

        } catch (Exception e) {
            LogUtil.e("ad-manager", "registerView() -- old registerView error", e);
        }
    }

    @Override
    protected void setAdResources(final ADContainer container) {
        // A media view takes precedence over any image.
        View mediaView = nativeData.getMediaView();
        if (mediaView != null) {
            if (mediaView.getParent() != null) {//可能已经被添加过
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // Marking the view ready here lets the shared tail at the end of this method register
            // and attach it.
            resourcesReady = true;
            setMediaViewParams(mediaView);
        } else {
            String imagePath = getImageUrl();
            // A cached big bitmap skips the download; otherwise the image is fetched
            // asynchronously.
            if (nativeData.getBigBitmap() == null) {
                if (!TextUtils.isEmpty(imagePath)) {
                    // This path returns right after starting the load, so the shared tail does not
                    // run. The success callback does the registration and attachment itself once
                    // the bitmap is stored.
                    loadImage(imagePath, new NewPictureLoader.PictureBitmapListener() {

                        @Override
                        public void onLoadSuccess(String url, Bitmap image) {
                            // closeAd clears adParam, so a load that finishes after close only
                            // logs.
                            if (adParam == null) {
                                LogUtil.e("ad-manager", "loadImage error adParam is null");
                                return;
                            }
                            // A null or recycled bitmap is reported with code -13, and the view is
                            // never attached.
                            if (image == null) {
                                adParam.openFail("-13", "image url is null", "", "");
                                return;
                            } else if (image.isRecycled()) {
                                adParam.openFail("-13", "image is recycled", "", "");
                                return;
                            }
                            // Storing the bitmap on the ad data means a later setAdResources call
                            // takes the cached branch.
                            nativeData.setBigBitmap(image);
                            resourcesReady = true;
                            setImageViewParams(image);
                            if (binderBuilder != null) {
                                registerViews(binderBuilder.build());
                            }
                            addToContainer(container, getPosition());
                        }

                        @Override
                        public void onLoadFail(String adID, String message) {
                            if (adParam == null) {
                                LogUtil.e("ad-manager", "loadImage error adParam is null");
                                return;
                            }
                            // An id of -1 routes the failure to ADParam.splashTrack with LOADFAIL
                            // rather than openFail; the same split is used for every event in
                            // these classes.
                            if (adParam.getId() != -1) {
                                adParam.openFail("-13", message, "", "");
                            } else {
                                ADParam.splashTrack(adParam.getValue("adAgentName"),
                                        ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                            }
                        }
                    });
                    return;
                } else {
                    // With no media view, no cached bitmap and no URL, code -12 is reported and
                    // the view is not attached.
                    if (adParam.getId() != -1) {
                        adParam.openFail("-12", "image url is null", "", "");
                    } else {
                        ADParam.splashTrack(adParam.getValue("adAgentName"),
                                ADParam.EVENTStatus.LOADFAIL, adParam.getCode());
                    }
                    return;
                }
            } else {
                resourcesReady = true;
                setImageViewParams(nativeData.getBigBitmap());
            }
        }
        // Reached synchronously only from the media-view and cached-bitmap branches.
        if (resourcesReady) {
            if (binderBuilder != null) {
                registerViews(binderBuilder.build());
            }
            addToContainer(container, getPosition());
        }
    }

    /**
     * 添加view到容器
     */
    protected void addToContainer(ADContainer container, String position) {
        // Show events are reported before the view is attached, so they are sent even if addADView
        // then throws.
        if (adParam != null) {
            adParam.onSelfShow();
            adParam.setStatusOpening();
            if (adParam.getId() != -1) {
                adParam.onADShow();
            } else {
                ADParam.splashTrack(adParam.getValue("adAgentName"),
                        ADParam.EVENTStatus.SELFSHOW, adParam.getCode());
            }
        }
        try {
            // Without a container, the view goes to the SDKManager singleton under the subclass's
            // position.
            if (container != null) {
                container.addADView(this, position);
            } else {
                SDKManager.getInstance().addADView(this, position);
            }
        } catch (Exception e) {
            LogUtil.e("ad-manager", "addAdView() -- add View error", e);
        }
    }

    /**
     * 下载监听
     */
    protected void setDownloadListener(final TextView btnTxt) {
        // While a download is active, the button shows its percentage. It switches to install and
        // open prompts as the download finishes and the app installs. On failure, it reverts to
        // the ad's own button text only when that text is non-empty, otherwise it keeps its last
        // value.
        nativeData.setDownloadListener(new NativeData.DownloadListener() {

            @Override
            public void downloadActive(int percent) {
                if (btnTxt != null) {
                    btnTxt.setText("下载" + percent + "%");
                }
            }

            @Override
            public void downloadFinished() {
                if (btnTxt != null) {
                    btnTxt.setText("点击安装");
                }
            }

            @Override
            public void downloadFailed(int errCode, String errMsg) {
                if (btnTxt != null && !TextUtils.isEmpty(nativeData.getButtonText())) {
                    btnTxt.setText(nativeData.getButtonText());
                }
            }

            @Override
            public void appInstalled() {
                if (btnTxt != null) {
                    btnTxt.setText("点击打开");
                }
            }
        });
    }

    /**
     * 添加广告来源与logo
     */
    protected void setGGLogo(LinearLayout parent) {
        // Adds an optional source label to the given parent, followed by a logo image 15dp tall
        // with a 10dp left margin.
        if (nativeData == null) {
            return;
        }
        // The source label is added only when the ad names a source; the logo is added either way.
        if (!TextUtils.isEmpty(nativeData.getAdSource())) {
            TextView tv_ad_source = new TextView(getContext());
            tv_ad_source.setId(R.id.ad_source);
            tv_ad_source.setBackgroundColor(Color.parseColor("#80000000"));
            tv_ad_source.setText(nativeData.getAdSource());
            tv_ad_source.setPadding(DipUtils.dip2px(getContext(), 5), 0, DipUtils.dip2px(getContext(), 5), 0);
            tv_ad_source.setGravity(Gravity.CENTER);
            tv_ad_source.setTextColor(Color.WHITE);
            tv_ad_source.setTextSize(10f);
            tv_ad_source.setText(nativeData.getAdSource());
            parent.addView(tv_ad_source, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
        int logoHeight = DipUtils.dip2px(getContext(), 15);
        LinearLayout.LayoutParams logoParam;
        ImageView iv_ad_logo = new ImageView(getContext());
        int width;
        if (nativeData.getAdLogo() != null) {
            // The width keeps the logo's aspect ratio at the fixed height, multiplying before
            // dividing so integer math loses less. For example, a 60x20 bitmap at a 45px height
            // gives 60*45/20 = 135px.
            width = nativeData.getAdLogo().getWidth() * logoHeight / nativeData.getAdLogo().getHeight();
            iv_ad_logo.setImageBitmap(nativeData.getAdLogo());
        } else {
            // Without an ad logo, the bundled drawable is used at a fixed 30dp width.
            width = DipUtils.dip2px(getContext(), 30);
            iv_ad_logo.setImageResource(R.drawable.ad_logo);
        }
        iv_ad_logo.setId(R.id.ad_logo);
        logoParam = new LinearLayout.LayoutParams(width, logoHeight);
        logoParam.leftMargin = DipUtils.dip2px(getContext(), 10);
        parent.addView(iv_ad_logo, logoParam);
    }
}
