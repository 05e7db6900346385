/*
 * Builds a full-screen interstitial native ad view. init inflates one of two layouts chosen
 * by sub-style, fills the title, description and call-to-action views, and registers the clickable
 * views. setImageViewParams and setMediaViewParams then fill the media area with a background, an
 * overlay and the ad logo, so they rely on fields that init must set first. addToContainer
 * shows the close button after an optional delay and starts a looping pulse animation. closeAd
 * recycles the background bitmap this view keeps in backgroundBitmap.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 自定义新年插屏广告view
 */
public class NewYearPlaqueView extends BaseNativeView {
    private View adContainer;
    private ImageView closeButton;
    private LinearLayout logoContainer;
    private TextView titleView;
    private RatioFrameLayout mediaContainer;
    private TextView descView;
    private TextView ctaView;

    /**
     * Resource id of the layout inflated by inflateLayout, R.layout.o or R.layout.p.
     */
    private int layoutId;
    /**
     * After inflateLayout this is only ever 16 or 17; formatButtonText reads it, so it must be set
     * before any button text is formatted.
     */
    private int subStyle;
    /**
     * Bitmap recycled by closeAd; set either to the RGB_565 copy made in setImageViewParams or to
     * the image loaded from the URL in setMediaBackground.
     */
    private Bitmap backgroundBitmap;

    public NewYearPlaqueView(@NonNull Context context, @NonNull NativeAdData adData) {
        super(context, adData);
    }

    /**
     * Picks the layout from the ad's sub-style. Any value other than 16 or 17 falls back to 16 and
     * is written back into adParam as "16", so later readers of adParam see the style that was
     * actually shown.
     */
    private void inflateLayout() {
        subStyle = adParam.getSubstyle();
        switch (subStyle) {
            case 16:
                layoutId = R.layout.o;
                break;
            case 17:
                layoutId = R.layout.p;
                break;
            default: // 未知样式按16处理
                layoutId = R.layout.o;
                subStyle = 16;
                adParam.setValue("subStyle", "16");
                break;
        }
        // The inflated card spans the width and is centred vertically.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        View viewContainer = LayoutInflater.from(getContext()).inflate(layoutId, null);
        addView(viewContainer, layoutParams);
        // Fills the whole view with half-transparent black (alpha 0x80) to dim the screen behind
        // the card.
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    private void setViewListener(final TextView buttonView) {
        // An empty listener on the root view consumes taps on the dimmed area so they never reach
        // views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截点击，不向下传递
            }
        });

        // Button labels change only when the ad supplied its own button text. Install and
        // download-finished set fixed texts, a failed download restores the original text, and
        // progress leaves the label as it is.
        nativeData.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(nativeData.getButtonText())) {
                    if (buttonView != null) {
                        buttonView.setText(formatButtonText("\u70b9\u51fb\u6253\u5f00"));
                    }
                }
            }

            @Override
            public void downloadFailed(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(nativeData.getButtonText())) {
                    if (buttonView != null) {
                        buttonView.setText(formatButtonText(nativeData.getButtonText()));
                    }
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(nativeData.getButtonText())) {
                    if (buttonView != null) {
                        buttonView.setText(formatButtonText("\u70b9\u51fb\u5b89\u88c5"));
                    }
                }
            }

            @Override
            public void downloadActive(int percent) {
            }
        });

        // On every layout pass, if child R.id.j is smaller than adContainer in either dimension,
        // it is resized to adContainer's size. Once it is no smaller, the listener removes itself.
        // Example: container 1080x600 and child 1000x600 gives a resize; the next pass finds them
        // equal and the listener is removed.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) adContainer.getLayoutParams());
                int parentWidth = adContainer.getWidth();
                int parentHeight = adContainer.getHeight();
                View childView = adContainer.findViewById(R.id.j);
                int childWidth = childView.getWidth();
                int childHeight = childView.getHeight();
                if (childWidth < parentWidth || childHeight < parentHeight) {
                    layoutParams.width = parentWidth;
                    layoutParams.height = parentHeight;
                    childView.setLayoutParams(layoutParams);
                } else {
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    /**
     * Has three paths. A given bitmap becomes the background directly. With no bitmap and no image
     * URL, only the dim colour is used. With a URL, the background and overlay views are added
     * empty now and the background is filled when the async load finishes. In each image case the
     * R.drawable.b overlay is stretched with FIT_XY over the background.
     */
    private void setMediaBackground(final RatioFrameLayout container, Bitmap bgBitmap) {
        if (bgBitmap != null) {
            container.addView(createBackgroundView(getContext(), bgBitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(this.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.b);
            container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            String bgimg = getImageUrl();
            if (TextUtils.isEmpty(bgimg)) {
                container.setBackgroundColor(Color.parseColor("#80000000"));
            } else {
                final ImageView backgroundView = createBackgroundView(getContext(), null);
                container.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView imageView = new ImageView(this.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.b);
                container.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                loadImage(bgimg, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // Both callbacks stop without touching any view when adParam is null.
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.i("NewYearPlaqueView", "load bgimg failed: bitmap is null");
                            container.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.i("NewYearPlaqueView", "load bgimg Success");
                        // Keeps the loaded bitmap so closeAd recycles it.
                        backgroundBitmap = bitmap;
                        backgroundView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String failMsg) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.i("NewYearPlaqueView", "load bgimg failed: " + failMsg);
                        container.setBackgroundColor(Color.parseColor("#80000000"));
                    }
                });
            }
        }
        LogUtil.i("NewYearPlaqueView", "setMediaBG end");
    }

    /**
     * Splits a four-character label into two lines only for sub-style 16. Example: "ABCD" becomes
     * "AB\nCD", while "ABCDE", or any label under sub-style 17, is returned unchanged. Null or
     * empty input is returned as is.
     */
    private String formatButtonText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            return buttonText;
        }
        if (buttonText.length() == 4 && subStyle == 16) {
            return buttonText.substring(0, 2) + "\n" + buttonText.substring(2);
        }
        return buttonText;
    }

    @Override
    protected String getPosition() {
        return "plaque";
    }

    @Override
    protected void init() {
        // Must run first, because every findViewById below looks up views from the inflated
        // layout.
        inflateLayout();

        adContainer = findViewById(R.id.n);

        binderBuilder = new ViewBinder.Builder(adContainer)
                .callToActionId(R.id.l)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v)
                .titleId(R.id.C)
                .descId(R.id.k);

        closeButton = findViewById(R.id.h);

        // Created in code rather than inflated. It gets id R.id.v, the binder's ad-flag id, and
        // setImageViewParams or setMediaViewParams later add it to the media container.
        logoContainer = new LinearLayout(getContext());
        titleView = findViewById(R.id.C);
        mediaContainer = findViewById(R.id.p);
        descView = findViewById(R.id.k);
        ctaView = findViewById(R.id.l);

        logoContainer.setOrientation(LinearLayout.HORIZONTAL);
        logoContainer.setId(R.id.v);

        // Taps on these views count as ad clicks. The title is added below only when the layout
        // has one.
        registeredViews.add(adContainer);
        registeredViews.add(mediaContainer);
        registeredViews.add(ctaView);

        String desc = "";
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            desc = nativeData.getDesc();
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        } else {
            // INVISIBLE rather than GONE keeps the description's space, so the rest of the card
            // does not shift.
            descView.setVisibility(View.INVISIBLE);
        }

        // Missing button text falls back to a fixed label, which is then split by formatButtonText
        // like any other.
        String buttonStr = nativeData.getButtonText();
        if (TextUtils.isEmpty(buttonStr)) {
            buttonStr = "\u70b9\u51fb\u67e5\u770b";
        }
        buttonStr = formatButtonText(buttonStr);
        ctaView.setText(buttonStr);
        if (titleView != null) {
            String title = "\u731c\u4f60\u559c\u6b22";
            if (!TextUtils.isEmpty(nativeData.getTitle())) {
                title = nativeData.getTitle();
            }
            titleView.setText(title);
            registeredViews.add(titleView);
        }

        setViewListener(ctaView);

        // Kept hidden here and shown only in addToContainer, after the configured delay.
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean canShow() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        return true;
    }

    @Override
    public void closeAd() {
        super.closeAd();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    protected void addToContainer(ADContainer container, String position) {
        super.addToContainer(container, position);

        int delayTime = getDelayTime(adParam);
        if (delayTime > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, delayTime);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }

        // 添加动画缩放效果
        View  view = adContainer.findViewById(R.id.f);
        // Pulses view R.id.f from scale 1 down to 0.8 and back every 1000 ms, forever. The set is
        // stored in animator so it can be reached after start.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        set.setDuration(1000);
        set.play(scaleX).with(scaleY);
        animator=set;
        animator.start();
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.r); // 主视图
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageLayoutParams.gravity = Gravity.CENTER;

        backgroundBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, backgroundBitmap);
        mediaContainer.addView(imageView, imageLayoutParams);
        FrameLayout.LayoutParams adFlagParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adFlagParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoContainer, adFlagParams);
        setGGLogo(logoContainer);
    }

    @Override
    protected void setMediaViewParams(View view) {
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainLayoutParams.gravity = Gravity.CENTER;
        float ratio = 1.6f;
        mediaContainer.setRatio(ratio);
        LogUtil.i("NewYearPlaqueView", "createView has mediaView, ratio=" + ratio);
        setMediaBackground(mediaContainer, nativeData.getBigBitmap());
        if (view instanceof ConstraintLayout) {
            mediaContainer.addView(view);
        } else {
            mediaContainer.addView(view, mainLayoutParams);
        }

        FrameLayout.LayoutParams adFlagParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adFlagParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaContainer.addView(logoContainer, adFlagParams);
        setGGLogo(logoContainer);
    }
}
