/*
 * Shows a native ad as a floating message card whose layout is chosen by the ad's substyle.
 * Substyles 0 to 6 are used as given, and any other value falls back to 0. init chooses and
 * inflates the layout, records the screen size, fills in title, description, icon and button text,
 * and registers the view ids in the binder builder. canShow then reads width, x and y from the ad
 * parameters, sizes and positions the card for the substyle, and writes the geometry it applied
 * back to adParam. setImageViewParams and setMediaViewParams put a picture or media view in
 * mediaContainer over a background and a mask, addToContainer reveals the close button, and
 * closeAd recycles the background bitmap.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.bumptech.glide.Glide;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

public class NewNativeMsgView extends BaseNativeView{

    /**
     * Layout inflated for the current substyle; at the end of init it is added to this view,
     * filling it and centered.
     */
    private ViewGroup rootView;
    private RatioFrameLayout mediaContainer;
    private TextView titleView;

    private ImageView closeButton;
    private TextView descView;
    private ImageView iconView;
    private TextView actionView;

    /**
     * Final card size and top-left margins in pixels, computed in canShow and then written back to
     * adParam.
     */
    private int adWidth;
    private int adHeight;
    private int posX;
    private int posY;

    private int screenWidth;
    private int screenHeight;
    /**
     * Either a mutable RGB_565 copy of the picture or the downloaded background image; closeAd
     * recycles it.
     */
    private Bitmap backgroundBitmap;
    private LinearLayout adFlagView;

    private int substyle;// 样式编号 0~6，1 为全屏
    private int layoutRes;

    public NewNativeMsgView(@NonNull Context context, @NonNull NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    /**
     * Maps substyles 0 to 6 one-to-one onto layouts and turns any other value into 0, so the
     * switch in canShow sees the same style as the inflated layout. It must run before inflation
     * in init.
     */
    private void resolveLayoutRes(){
        substyle = adParam.getSubstyle();
        switch (substyle) {
            case 0:
            layoutRes = R.layout.c;
            break;
            case 1:
            layoutRes = R.layout.d;
            break;
            case 2:
            layoutRes = R.layout.e;
            break;
            case 3:
            layoutRes = R.layout.f;
            break;
            case 4:
            layoutRes = R.layout.g;
            break;
            case 5:
            layoutRes = R.layout.h;
            break;
            case 6:
            layoutRes = R.layout.i;
            break;
            default:
            layoutRes = R.layout.c;
            substyle = 0;
            break;
        }

    }

    private void setListeners() {

        //最底层 任意点击无效，防止穿透
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //关闭广告
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Only some layouts contain an action view, so the download listener is attached only when
        // one was found.
        if (actionView != null) {
            setDownloadListener(actionView);
        }
    }

    @Override
    protected String getPosition() {
        return "msg";
    }

    @Override
    protected void init() {
        resolveLayoutRes();
        // The screen size is read only here; canShow uses it for clamping and for the full-screen
        // case.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Inflated with no parent, so the layout's own root params are ignored and addView at the
        // end of init supplies MATCH_PARENT. closeButton and mediaContainer are used without null
        // checks, so every layout must contain them.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        closeButton = rootView.findViewById(R.id.h);
        mediaContainer = rootView.findViewById(R.id.p);
        descView = rootView.findViewById(R.id.k);
        actionView = rootView.findViewById(R.id.l);
        iconView = rootView.findViewById(R.id.s);
        titleView = rootView.findViewById(R.id.C);
        adFlagView = rootView.findViewById(R.id.v);
        View clickView = rootView.findViewById(R.id.n);
        // The builder is kept both in the binderBuilder field and locally. Ids of optional views
        // are added to it only when the layout has them.
        ViewBinder.Builder builder = binderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v);
        //图标
        if (iconView != null) {
            builder.iconImageId(iconView.getId());
        }
        //广告主图
        mediaContainer.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
        // clickView, mediaContainer and later actionView are collected in registeredViews.
        registeredViews.add(clickView);
        registeredViews.add(mediaContainer);

        // The icon loads asynchronously. The callback skips the update if adParam has been cleared
        // by then, and a failed load leaves iconView unchanged.
        if (iconView != null && !TextUtils.isEmpty(nativeData.getIconUrl())) {
            loadImage(nativeData.getIconUrl(), new NewPictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    if(adParam == null){
                        LogUtil.e("ad-manager", "loadImage error adParam is null");
                        return;
                    }
                    iconBitmap = bitmap;
                    iconView.setImageBitmap(iconBitmap);

                }

                @Override
                public void onLoadFail(String url, String reason) {
                }
            });
        }

        //描述
        String title, desc, actionStr;
        // The title falls back to a fixed default text, the description to empty, and the button
        // text to its own fixed default.
        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            title = nativeData.getTitle();
        } else {
            title = "猜你喜欢";
        }
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            desc = nativeData.getDesc();
        } else {
            desc = "";
        }
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            actionStr = nativeData.getButtonText();
        } else {
            actionStr = "点击查看";
        }
        if (titleView != null) {
            titleView.setText(title);
            builder.titleId(titleView.getId());
        }
        // After its fallback the title is never empty, so this block always runs. An empty
        // description is replaced by the title, so an ad with no description shows its title in
        // both views.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(desc)) {
                desc = title;
            }
            if (descView != null) {
                descView.setVisibility(VISIBLE);
                descView.setText(desc);
                builder.descId(descView.getId());
            }
        }
        if (actionView != null) {
            registeredViews.add(actionView);
            actionView.setText(actionStr);
            builder.callToActionId(actionView.getId());
        }

        // Hidden until addToContainer reveals it. INVISIBLE keeps its space in the layout, so
        // nothing shifts when it appears.
        closeButton.setVisibility(View.INVISIBLE);
        setListeners();

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        addView(rootView, frameLayoutParams);

    }

    @Override
    protected boolean canShow() {
        try {
            LogUtil.i("NewNativeMsgView", "showAd id=" + adParam.getId());
            // Parsing throws on a missing or non-numeric value; the catch below then reports
            // failure -19 and returns false.
            adWidth = Integer.parseInt(adParam.getValue("width"));
            posX = Integer.parseInt(adParam.getValue("x"));
            posY = Integer.parseInt(adParam.getValue("y"));
            FrameLayout.LayoutParams layoutParams;
            // A y beyond the screen height fails outright. Otherwise a square that would run past
            // the bottom is shrunk and recentred: on a 1080x1920 screen, width 800 at y 1500
            // becomes width 420 with x = (1080-420)/2 = 330.
            if (posY > screenHeight) {
                adParam.openFail("-19", "y值大于屏幕高", "", "");
                resourcesReady = false;
                return false;
            } else if (adWidth + posY > screenHeight) {
                adWidth = screenHeight - posY;
                posX = (screenWidth - adWidth) / 2;
            }
            // The card starts out square; substyles 1 and 3 change its height below.
            adHeight = adWidth;
            layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
            layoutParams.topMargin = posY;
            layoutParams.leftMargin = posX;
            switch (substyle) {
                case 1://全屏
                // Full screen ignores the requested geometry. The stored values become the screen
                // size at the origin so the write-back reports them, and the media ratio is set to
                // 16:9.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                adWidth = screenWidth;
                adHeight = screenHeight;
                posX = 0;
                posY = 0;
                mediaContainer.setRatio(16f/9f);
                break;
                // Substyle 2 keeps the square geometry and the sizes defined in its layout.
                case 2:
                break;
                case 3:

                // Height becomes 3/4 of the width, so 720 gives 540. Text scales from a 720-pixel
                // design, giving a 40 px title and a 33 px description at width 720.
                layoutParams.height = adHeight = layoutParams.width * 3 / 4;
                if (this.titleView != null) {
                    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 40 / 720);
                }
                if (descView != null) {
                    descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                }
                if (this.actionView != null) {

                    ViewGroup.LayoutParams action = this.actionView.getLayoutParams();

                    // The button is half the card wide and 110/598 of the width tall, which is 132
                    // px at width 720. Its text size is 40 percent of that height after px2dip.
                    action.width = adWidth / 2;
                    action.height = adWidth * 110 / 598;

                    this.actionView.setTextSize(DipUtils.px2dip(getContext(),adWidth * 110f / 598f) * 4 / 10);
                    this.actionView.setLayoutParams(action);
                }
                Glide.with(getContext())
                .load(R.drawable.e)
                .into((ImageView) rootView.findViewById(R.id.q));
                break;
                case 4:
                case 5:
                case 6:
                // actionView is used without a null check, so layouts 4 to 6 must contain it.
                // Substyles 4 and 6 make the button 3/7 of the card wide and 4/9 of that tall
                // (width 700 gives 300 by 133). Substyle 5 keeps the layout's width and sets the
                // height to one sixth of the card.
                ViewGroup.LayoutParams action = actionView.getLayoutParams();
                int actionWidth = action.width;
                int actionHeight = action.height;
                if (substyle == 4) {
                    actionWidth = adWidth * 3 / 7;
                    actionHeight = actionWidth * 4 / 9;
                } else if (substyle == 5) {
                    actionHeight = adHeight / 6;
                } else if (substyle == 6) {
                    // The cast succeeds only when mediaContainer's params are RelativeLayout
                    // params. Otherwise the exception is printed and sizing goes on without the
                    // top margin.
                    try {
                        RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();
                        mediaLayoutParams.topMargin = adHeight / 20;
                        mediaContainer.setLayoutParams(mediaLayoutParams);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    actionWidth = adWidth * 3 / 7;
                    actionHeight = actionWidth * 4 / 9;
                }
                // The computed height can only lower the layout height, never raise it, while the
                // width is always replaced.
                if (action.height > actionHeight) {
                    action.height = actionHeight;
                }
                action.width = actionWidth;
                // The size is 2/5 of the final button height in whole pixels (133 gives 53), then
                // passed through px2dip. The button text is capped at 18, the description gets the
                // uncapped value and the title gets that value plus 5.
                float textSize =  action.height*2/5;
                textSize = DipUtils.px2dip(getContext(),textSize);
                actionView.setTextSize((textSize>18)?18:textSize);
                actionView.setLayoutParams(action);
                descView.setTextSize(textSize);
                TextView title = rootView.findViewById(R.id.C);
                if (title != null) {
                    title.setTextSize(textSize + 5);
                }
                break;
                case 0:
                default:
                // Default style, scaled from a 720-pixel design: at width 720 the title is 30 px,
                // the description 33 px and the square icon 54 px.
                if (this.titleView != null) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 30 / 720);
                }
                if (descView != null) {
                    descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adWidth * 33 / 720);
                }
                if (iconView != null) {
                    ViewGroup.LayoutParams icon = iconView.getLayoutParams();
                    icon.width = adWidth * 3 * 18 / 720;
                    icon.height = adWidth * 3 * 18 / 720;

                    iconView.setLayoutParams(icon);
                }
                if (this.actionView != null) {

                    ViewGroup.LayoutParams actionParams = this.actionView.getLayoutParams();

                    actionParams.width = adWidth / 2;
                    actionParams.height = adWidth * 110 / 598;

                    this.actionView.setTextSize(DipUtils.px2dip(getContext(),adWidth * 110f / 598f) * 4 / 10);
                    this.actionView.setLayoutParams(actionParams);
                }
                Glide.with(getContext())
                .load(R.drawable.e)
                .into((ImageView) rootView.findViewById(R.id.q));
                break;
            }

            // After this step adParam holds the geometry actually applied rather than the
            // requested values.
            this.setLayoutParams(layoutParams);
            adParam.setValue("width", "" + adWidth);
            adParam.setValue("height", "" + adHeight);
            adParam.setValue("x", "" + posX);
            adParam.setValue("y", "" + posY);
            return true;
        } catch (Exception e) {
            adParam.openFail("-19", "add view failed", "", "");
            LogUtil.e("NewNativeMsgView", "showAd id=" + adParam.getId() + " error", e);
            return false;
        }
    }

    @Override
    public void closeAd() {
        LogUtil.e("NewNativeMsgView", "closeAd id=" + adParam.getId());
        // The parent's close runs first and then the background bitmap is recycled. Nulling it
        // afterwards makes a repeated call skip the recycle.
        super.closeAd();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    @Override
    protected void addToContainer(ADContainer container, String typeStr) {
        super.addToContainer(container, typeStr);
        // With a positive delay the close button appears later, on a Handler bound to the calling
        // thread's Looper. Zero or a negative delay shows it at once.
        int closeDelay = getDelayTime(adParam);
        if (closeDelay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(VISIBLE);
                }
            }, closeDelay);
        } else {
            closeButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void setImageViewParams(Bitmap targetBitmap) {
        // Builds the foreground view for a still picture. It is added last, over the background
        // and mask, because FrameLayout draws later children on top.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(targetBitmap);
        imageView.setId(R.id.r);

        int width = targetBitmap.getWidth();
        int height = targetBitmap.getHeight();
        FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParam.gravity = Gravity.CENTER;
        // 小图按原尺寸显示
        if (width < 150.0f || height < 150.0f) {
            // For example, a 120x300 bitmap is shown at 120x300, centered, while a 300x300 one
            // fills the container.
            imageParam.width = width;
            imageParam.height = height;
        }
        LogUtil.i("NewNativeMsgView", "substyle="+substyle + " -- Ratio="+mediaContainer.getRatio());

        // The copy is stored instead of targetBitmap, so closeAd recycles the copy and leaves
        // targetBitmap untouched.
        backgroundBitmap = targetBitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer, backgroundBitmap);
        mediaContainer.addView(imageView, imageParam);
        setGGLogo(adFlagView);

    }

    // 给媒体容器加背景图和遮罩，无图时用半透明底色
    private void setMediaBackground(RatioFrameLayout mediaContainer, Bitmap backgroundBitmap) {
        // With a bitmap, the center-cropped background and the mask are added at once, before the
        // caller adds its media on top of them.
        if (backgroundBitmap != null) {
            ImageView imageView = createBackgroundView(getContext(), backgroundBitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(imageView, imageParam);

            ImageView maskView = new ImageView(getContext());
            maskView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            maskView.setImageResource(R.drawable.b);
            mediaContainer.addView(maskView, flp);

        } else {
            // Without a bitmap, a placeholder and the mask are added right away, so the stacking
            // order is fixed before the download completes; the image is filled in later.
            final String imageUrl = getImageUrl();

            if (!TextUtils.isEmpty(imageUrl)) {
                final ImageView imageView = createBackgroundView(getContext(), null);
                FrameLayout.LayoutParams imageParam = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageParam.gravity = Gravity.CENTER;
                mediaContainer.addView(imageView, imageParam);

                ImageView maskView = new ImageView(getContext());
                maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                maskView.setImageResource(R.drawable.b);
                mediaContainer.addView(maskView, flp);

                loadImage(imageUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // The callbacks stop early if adParam has been cleared in the meantime. A
                        // null bitmap or a failed load falls back to the semi-transparent color,
                        // as an empty URL does.
                        if(adParam == null){
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if(bitmap == null){
                            LogUtil.i("NewNativeMsgView", "load bgimg failed: bitmap is null");
                            mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.i("NewNativeMsgView", "load bgimg Success");
                        // The downloaded bitmap is stored so that closeAd can recycle it.
                        NewNativeMsgView.this.backgroundBitmap = bitmap;
                        imageView.setImageBitmap(NewNativeMsgView.this.backgroundBitmap);
                    }

                    @Override
                    public void onLoadFail(String url, String reason) {
                        if(adParam == null){
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.i("NewNativeMsgView", "load bgimg failed: "+ reason);
                        mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                    }
                });
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewNativeMsgView", "setMediaBG end");
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        // The media view fills the width, wraps its height and is centered. Its background comes
        // from the ad's big bitmap, or from the image URL when that bitmap is null.
        FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        videoParam.gravity = Gravity.CENTER;
        setMediaBackground(mediaContainer, nativeData.getBigBitmap());
        mediaContainer.addView(mediaView, videoParam);
        setGGLogo(adFlagView);
    }
}
