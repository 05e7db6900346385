/*
 * Shows a native ad as a full-width banner of fixed height at the bottom of its container. init
 * inflates the layout, adds an ad-flag row, fills the title, description and action text with
 * fallbacks, and registers views. canShow fixes the height, and addToContainer starts an endless
 * wobble on the action button. The media arrives through setImageViewParams or setMediaViewParams,
 * which first layer a background through setMediaBackground. backgroundBitmap is the shared state:
 * it holds either a copy or an asynchronously loaded bitmap, and closeAd recycles it.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 新年模版界面
 */
public class NewYearBannerView extends BaseNativeView {
    private TextView actionButton;
    private RelativeLayout contentLayout;
    private RatioFrameLayout mediaContainer;
    private ViewGroup rootView;
    private LinearLayout flagLayout;
    /**
     * Holds either the RGB_565 copy made in setImageViewParams or the bitmap loaded by
     * setMediaBackground; closeAd recycles whichever is held.
     */
    private Bitmap backgroundBitmap;
    /**
     * Static and non-final; drives both this view's height in canShow and the media width in init.
     */
    private static int BANNER_HEIGHT_DP = 100;

    public NewYearBannerView(@NonNull Context context, NativeAdData adData) {
        super(context, adData);
    }

    @Override
    protected String getPosition() {
        // Always "banner", whatever the ad parameters say.
        return "banner";
    }

    @Override
    protected void init() {
        // The root is added before the lookups below because they search this view's children.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.j, null);
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParam.gravity = Gravity.BOTTOM;
        addView(rootView, rootParam);
        contentLayout = findViewById(R.id.n);
        actionButton = findViewById(R.id.l);
        TextView title = findViewById(R.id.C);
        TextView desc = findViewById(R.id.k);
        mediaContainer = findViewById(R.id.p);
        ImageView closeButton = findViewById(R.id.h);
        // Built in code and given an id so the binder can find the ad-flag row; it is pinned to
        // the bottom-right of the content layout.
        flagLayout = new LinearLayout(getContext());
        flagLayout.setOrientation(LinearLayout.HORIZONTAL);
        flagLayout.setId(R.id.v);
        RelativeLayout.LayoutParams flagParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(flagLayout, flagParam);

        binderBuilder = new ViewBinder.Builder(rootView).callToActionId(R.id.l).mediaViewId(R.id.p).adFlagViewId(R.id.v).titleId(R.id.C).descId(R.id.k);

        ViewGroup.LayoutParams mediaParam = mediaContainer.getLayoutParams();
        // Gives the media a 16:9 box at banner height, e.g. at density 3, 100dp = 300 px, so the
        // width is 300*16/9 = 533 px.
        mediaParam.width = DipUtils.dip2px(getContext(), BANNER_HEIGHT_DP) * 16 / 9;
        mediaContainer.setLayoutParams(mediaParam);
        registeredViews.add(contentLayout);
        registeredViews.add(mediaContainer);
        registeredViews.add(actionButton);
        registeredViews.add(title);
        String descStr = "";
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            descStr = nativeData.getDesc();
        }
        // An empty description becomes INVISIBLE rather than GONE, so its space in the layout is
        // kept.
        if (!TextUtils.isEmpty(descStr)) {
            desc.setText(descStr);
        } else {
            desc.setVisibility(View.INVISIBLE);
        }
        String action = nativeData.getButtonText();
        if (!TextUtils.isEmpty(action)) {
            actionButton.setText(action);
        } else {
            actionButton.setText("点击查看");
        }
        title.setText(!TextUtils.isEmpty(nativeData.getTitle()) ? nativeData.getTitle() : "猜你喜欢");
        // Consumes taps on the banner background so they do not fall through to views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件，不做处理
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // Registered after the default text is set, so download events can overwrite it later.
        setDownloadListener(actionButton);

    }

    @Override
    protected boolean canShow() {
        // Full width and exactly BANNER_HEIGHT_DP tall; this template never refuses to show.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipUtils.dip2px(getContext(), BANNER_HEIGHT_DP)));
        return true;
    }

    @Override
    public void closeAd() {
        // Runs the base close first, then frees the held bitmap. The bitmap handed to
        // setImageViewParams is not recycled here, because only its copy is held.
        super.closeAd();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    protected void addToContainer(ADContainer adContainer, String position) {
        super.addToContainer(adContainer, position);
        AnimatorSet animatorSet = new AnimatorSet();
        // 13 keyframes give three 0→15→0→-15 swings; with the 1000 ms duration each swing step
        // takes about 83 ms, repeating forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionButton, "rotation", 0f, 15f, 0f, -15f, 0f, 15f, 0f, -15f, 0f, 15, 0f, -15, 0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(animator);
        animatorSet.start();
        // Kept in the inherited animator field, since this method does not stop it itself.
        this.animator = animatorSet;
    }

    /**
     * 设置下载监听
     *
     * @param actionButton 按键
     */
    @Override
    protected void setDownloadListener(final TextView actionButton) {
        // Button text changes only when the ad supplied its own button text: installed and
        // finished set fixed prompts, failure restores the original text, and progress is ignored.
        nativeData.setDownloadListener(new NativeData.DownloadListener() {

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(nativeData.getButtonText()) && actionButton != null) {
                    actionButton.setText("点击打开");
                }
            }

            @Override
            public void downloadActive(int percent) {

            }

            @Override
            public void downloadFailed(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(nativeData.getButtonText()) && actionButton != null) {
                    actionButton.setText(nativeData.getButtonText());
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(nativeData.getButtonText()) && actionButton != null) {
                    actionButton.setText("点击安装");
                }
            }

        });
    }

    /**
     * 设置图片媒体显示
     */
    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView bigImageView = new ImageView(getContext());
        bigImageView.setScaleType(ScaleType.FIT_CENTER);
        bigImageView.setImageBitmap(bitmap);
        bigImageView.setId(R.id.r);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParam.gravity = Gravity.CENTER;
        // Small square bitmaps keep their pixel size instead of stretching, e.g. 100x100 stays
        // 100x100, while 200x200 or 100x120 fills the container.
        if (bitmapWidth == bitmapHeight && (bitmapWidth < 150.f || bitmapHeight < 150.f)) {
            containerParam.width = bitmapWidth;
            containerParam.height = bitmapHeight;
        }
        // A separate mutable copy backs the background, so recycling it in closeAd leaves the
        // displayed bitmap untouched.
        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, backgroundBitmap);
        mediaContainer.addView(bigImageView, containerParam);
        setGGLogo(flagLayout);
    }

    /**
     * 设置媒体显示
     */
    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Uses the big bitmap directly without storing it; if it is null, setMediaBackground falls
        // back to loading from the image URL.
        setMediaBackground(mediaContainer, nativeData.getBigBitmap());
        mediaContainer.addView(mediaView, containerParam);
        setGGLogo(flagLayout);
    }

    /**
     * 设置媒体背景
     */
    private void setMediaBackground(final FrameLayout adContainer, Bitmap mediaBitmap) {
        // Three cases: a bitmap is layered at once, otherwise a URL is loaded into placeholder
        // views, and if neither exists the container is tinted translucent black.
        if (mediaBitmap != null) {
            View bg = createBackgroundView(getContext(), mediaBitmap);
            adContainer.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView shadowView = new ImageView(getContext());
            shadowView.setScaleType(ScaleType.FIT_XY);
            shadowView.setImageResource(R.drawable.b);
            adContainer.addView(shadowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            final String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Both views are added before loading so the background stays below the overlay
                // and below the media added afterwards.
                final ImageView bg = createBackgroundView(getContext(), null);
                adContainer.addView(bg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView shadowView = new ImageView(getContext());
                shadowView.setScaleType(ScaleType.FIT_XY);
                shadowView.setImageResource(R.drawable.b);
                adContainer.addView(shadowView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                loadImage(imageUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String id, Bitmap mediaBitmap) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (mediaBitmap == null) {
                            LogUtil.i("NewYearBannerView", "load bgimg failed: bitmap is null");
                            adContainer.setBackgroundColor(Color.parseColor("#80000000"));
                        } else {
                            LogUtil.i("NewYearBannerView", "load bgimg Success");
                            // Stored so that closeAd also recycles the asynchronously loaded
                            // bitmap.
                            backgroundBitmap = mediaBitmap;
                            bg.setImageBitmap(backgroundBitmap);
                        }
                    }

                    @Override
                    public void onLoadFail(String id, String reason) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.i("NewYearBannerView", "load bgimg failed: " + reason);
                        // On failure the empty placeholder views stay in place and only the
                        // container colour changes.
                        adContainer.setBackgroundColor(Color.parseColor("#80000000"));
                    }
                });
            } else {
                adContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewYearBannerView", "setMediaBG end");
    }

}
