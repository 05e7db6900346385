/*
 * Shows a native ad in one of three layouts chosen by the ad parameter's open type. "banner" gets
 * a plain white frame, "plaque" fills the screen over a translucent dim, and "msg" is placed at
 * given coordinates. init builds the view tree and registers views with the binder. canShow
 * depends on the openType and views init leaves behind, and sizes and positions this view from the
 * ad parameters and the screen size, reporting failures through openFail. Media arrives later
 * through setImageViewParams or setMediaViewParams, both adding into mediaContainer.
 */
package com.brilavan.ad.nat.view;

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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * 元宝模版界面
 */
public class NewNativeYuansView extends BaseNativeView {
    private String tag = "NativeYuansView";
    /**
     * Top child of this view: a programmatic FrameLayout for banner, otherwise the inflated
     * layout.
     */
    private ViewGroup rootView;
    /**
     * Only assigned for non-banner open types; stays null for banner, as do both close views.
     */
    private RelativeLayout mediaLayout;
    private RatioFrameLayout mediaContainer;
    private ImageView closeButton;//关闭按钮
    private ImageView closeIcon;//关闭图标
    /**
     * Cached by init; canShow rewrites it to "msg" for any type it does not recognise, so later
     * reads see that value.
     */
    private String openType;

    public NewNativeYuansView(@NonNull Context context, NativeAdData adData) {
        super(context, adData);
    }

    /**
     * Returns the same open type that init and canShow branch on.
     */
    @Override
    protected String getPosition() {
        return this.adParam.getOpenType();
    }

    @Override
    protected void init() {
        FrameLayout.LayoutParams rootParam = null;
        openType = this.adParam.getOpenType();
        // The banner branch holds only the media container, so the close views stay null and
        // bindCloseListeners skips them.
        if (TextUtils.equals(openType, "banner")) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            mediaContainer = new RatioFrameLayout(getContext());
            rootView.addView(mediaContainer);
            rootParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.A, null);
            mediaLayout = rootView.findViewById(R.id.n);
            mediaContainer = rootView.findViewById(R.id.p);
            closeButton = rootView.findViewById(R.id.h);
            closeIcon = rootView.findViewById(R.id.i);
            rootParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        binderBuilder = new ViewBinder.Builder(rootView).mediaViewId(R.id.p);
        // Must follow the findViewById calls, because the listeners are attached only to close
        // views that are already non-null.
        bindCloseListeners();
        registeredViews.add(mediaLayout);
        registeredViews.add(mediaContainer);
        rootParam.gravity = Gravity.CENTER;
        addView(rootView, rootParam);
    }

    @Override
    protected boolean canShow() {
        Size size = DeviceUtil.getDisplaySize(SDKManager.getInstance().getApplication());

        // These parse calls sit outside the try, so a non-numeric value makes Integer.parseInt
        // throw out of this method instead of reaching openFail.
        int width = Integer.parseInt(this.adParam.getValue("width"));
        int height = Integer.parseInt(this.adParam.getValue("height"));
        int x = Integer.parseInt(this.adParam.getValue("x"));
        int y = Integer.parseInt(this.adParam.getValue("y"));
        // Default is full width and content height; plaque and msg overwrite its fields, and
        // banner replaces it outright.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LogUtil.i(tag, "showAd id=" + this.adParam.getId());
        try {
            // Lower-casing makes the platform checks below case-insensitive; a null or empty name
            // stays "" and matches none of them.
            String platformName = "";
            if (!TextUtils.isEmpty(this.adParam.getPlatformName())) {
                platformName = this.adParam.getPlatformName().toLowerCase();
            }
            // A null openType makes this switch throw, which the catch below reports as "add view
            // failed".
            switch (openType) {
                case "plaque": {
                    // Plaque covers the full height with a translucent dim and frames the media
                    // with 10dp of padding.
                    int pad = DipUtils.dip2px(getContext(), 10);
                    param.height = LayoutParams.MATCH_PARENT;
                    setBackgroundColor(Color.parseColor("#80000000"));
                    if (TextUtils.equals(platformName, "kuaishou")) {
                        // For this platform the media layout becomes a square as wide as the
                        // screen, e.g. 1080x1080 px on a 1080-wide display.
                        ViewGroup.LayoutParams msgParam = mediaLayout.getLayoutParams();
                        msgParam.width = size.getWidth();
                        msgParam.height = size.getWidth();
                        mediaLayout.setLayoutParams(msgParam);
                    }
                    if (TextUtils.equals(platformName, "headline")
                            || TextUtils.equals(platformName, "gdt")
                            || TextUtils.equals(platformName, "dnwx")) {
                        mediaLayout.setPadding(pad, pad, pad, pad);
                        mediaLayout.setBackgroundResource(R.drawable.f);

                        // An orientation value of 0 shows only the close icon; any other value
                        // shows the close button plus one more view.
                        if(ConfigVigame.getInstance().getScreenOrientation() == 0) {
                            closeIcon.setVisibility(VISIBLE);
                        } else{
                            rootView.findViewById(R.id.t).setVisibility(VISIBLE);
                            closeButton.setVisibility(VISIBLE);
                        }
                    }
                }
                break;
                case "banner": {
                    // Banner drops the default params and centres itself, so its size comes from
                    // its content.
                    param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    param.gravity = Gravity.CENTER;
                }
                break;
                case "msg":
                default:
                    // Both "msg" and every unknown type end up here.
                    openType = "msg";
                    // If the ad would run past the bottom edge, its height shrinks to the space
                    // left below y, its width in proportion, and x re-centres it. Example: a
                    // 1080x1920 screen with y=1500, width 840 and height=600 gives 2100 > 1920, so
                    // height=420, width=588 and x=(1080-588)/2=246.
                    if (y > size.getHeight()) {
                        // Only a y strictly beyond the screen height fails; y equal to the height
                        // passes to the shrink branch and gives a width and height of 0.
                        adParam.openFail("-19", "y值大于屏幕高", "", "");
                        return false;
                    } else if (y + height > size.getHeight()) {
                        // Multiplying before dividing keeps integer truncation to a single step.
                        width = width * (size.getHeight() - y) / height;
                        height = size.getHeight() - y;
                        x = (size.getWidth() - width) / 2;
                    }

                    // The final size and margins place this view's top-left corner at (x, y).
                    param.width = width;
                    param.height = height;
                    param.topMargin = y;
                    param.leftMargin = x;
                    if (TextUtils.equals(platformName, "kuaishou")) {
                        // Both the root and this view take 0.9 of the width as height, e.g. width
                        // 588 gives 529. The cast holds because init added the root with
                        // FrameLayout params.
                        FrameLayout.LayoutParams msgParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                        msgParam.height = (int) (width * 0.9);
                        rootView.setLayoutParams(msgParam);
                        param.height = (int) (width * 0.9);
                    }
                    // The clamped geometry is written back so later readers of adParam see the
                    // values actually used.
                    this.adParam.setValue("width", width + "");
                    this.adParam.setValue("height", height + "");
                    this.adParam.setValue("x", x + "");
                    this.adParam.setValue("y", y + "");
                    if (TextUtils.equals(platformName, "headline") || TextUtils.equals(platformName, "gdt")) {
                        // Unlike plaque, these platforms get 5dp of padding and always show the
                        // close icon, with no orientation check.
                        int pad = DipUtils.dip2px(getContext(), 5);
                        mediaLayout.setPadding(pad, pad, pad, pad);
                        mediaLayout.setBackgroundResource(R.drawable.f);
                        closeIcon.setVisibility(VISIBLE);
                    }
                    ViewGroup.LayoutParams mediaParam = mediaContainer.getLayoutParams();
                    // Stretches the media container to the full width of its parent.
                    mediaParam.width = LayoutParams.MATCH_PARENT;
                    mediaContainer.setLayoutParams(mediaParam);
                    break;
            }
            // Applied once, so the plaque height and the banner replacement both take effect here.
            setLayoutParams(param);
        } catch (Exception e) {
            // Any runtime failure in the sizing steps above is reported with code -19 and logged,
            // and the ad is not shown.
            adParam.openFail("-19", "add view failed", "", "");
            LogUtil.e(tag, "showAd id=" + adParam.getId() + " error", e);
            return false;
        }
        return true;
    }
    /**
     * 设置图片媒体显示
     */
    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // FIT_CENTER keeps the image's aspect ratio while it fills the container width.
        ImageView bigImageView = new ImageView(getContext());
        bigImageView.setScaleType(ScaleType.FIT_CENTER);
        bigImageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerParam.gravity = Gravity.CENTER;
        mediaContainer.addView(bigImageView, containerParam);
    }

    /**
     * 设置媒体显示
     */
    @Override
    protected void setMediaViewParams(View mediaView) {
        // Unlike images, media views wrap their content and are centred before NativeYuansUtil
        // adjusts their width.
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParam.gravity = Gravity.CENTER;
        mediaContainer.addView(mediaView, containerParam);

        NativeYuansUtil.setWidth(mediaView);
    }

    /**
     * 关闭监听
     */
    private void bindCloseListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }

        if (closeIcon != null) {
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
        // Giving this view a click listener makes it consume taps, so touches on the dimmed area
        // outside the ad do not reach views below.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件，不做处理
            }
        });
    }

}
