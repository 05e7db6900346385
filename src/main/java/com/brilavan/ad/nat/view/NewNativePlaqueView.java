/*
 * Builds and lays out a full-screen native interstitial ad card over a dimmed backdrop, choosing
 * one of several layouts by the ad's sub-style. init runs first: inflateLayout fixes subStyle and
 * rootView, view lookups fill the ViewBinder builder and registeredViews, adjustCloseButton hides
 * the close area, and adjustOrientation records screen size and orientation before rootView is
 * added. setImageViewParams or setMediaViewParams then fill the media container with a bitmap or a
 * supplied media view, background layers and the ad-logo strip. addToContainer reveals the close
 * area, possibly after a delay, and starts an entrance or pulse animation. subStyle, orientation
 * and screenHeight are shared fields, so init must run before the other methods read them.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.NotchUtil;

/*
插屏原生广告
 */
public class NewNativePlaqueView extends BaseNativeView {
    /**
     * Tag used for every LogUtil line written by this view.
     */
    private final String ADAPTER_NAME = "NewNativePlaqueView";

    private View rootView;
    private View closeButton;

    private FrameLayout closeContainer;
    private RatioFrameLayout mediaContainer;
    private TextView actionButton;
    private TextView descView;
    private TextView titleView;
    private View mediaIconView;
    private LinearLayout ggLogoLayout;

    private int screenWidth;
    private int screenHeight;
    /**
     * Stays 0 until adjustOrientation sets it; setupMediaBackground and the margin logic in init
     * read it afterwards.
     */
    private int orientation;     // 0:横屏  1:竖屏
    private int layoutId;
    /**
     * Counts pre-draw callbacks in landscape. With the check "> 1", the listener body runs on the
     * first three frames, and the third call removes the listener.
     */
    private int preDrawCount;
    /**
     * Set in inflateLayout; any value without its own case is rewritten to 3.
     */
    private int subStyle;
    /** 原生插屏距离顶部margin */
    private int topMargin;

    public NewNativePlaqueView(@NonNull Context context, @NonNull NativeAdData nativeData) {
        super(context, nativeData);
    }

    /**
     * Maps the sub-style to a layout and inflates it. The default branch has no break, so after
     * storing "3" back into adParam it falls into the case-3 group; an unknown style such as 17
     * therefore renders, and is later tested, exactly like style 3.
     */
    private void inflateLayout() {
        switch (subStyle = adParam.getSubstyle()) {
            default:
                adParam.setValue("subStyle", "3");
                subStyle = 3;
            case 3:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                layoutId = R.layout.r;
                break;
            case 1:
                layoutId = R.layout.k;
                break;
            case 2:
                layoutId = R.layout.q;
                break;
            case 4:
                layoutId = R.layout.s;
                break;
            case 5:
                layoutId = R.layout.t;
                break;
            case 6:
                layoutId = R.layout.u;
                break;
            case 7:
                layoutId = R.layout.v;
                break;
            case 8:
                layoutId = R.layout.w;
                break;
            case 11:
            case 12:
            case 24:
            case 25:
            case 26:
                layoutId = R.layout.l;
                break;
            case 13:
            case 14:
                layoutId = R.layout.m;
                break;
            case 15:
                layoutId = R.layout.n;
                break;
            case 9:
            case 10:
                layoutId = R.layout.x;
                break;
        }
        // Inflated without a parent, so the root's XML layout params are not applied; init
        // supplies FrameLayout params when it adds rootView.
        rootView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        // Half-transparent black on this whole view dims whatever lies behind the ad card.
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    /**
     * 调整关闭按钮点击范围（适当放大关闭按钮）
     */
    private void adjustCloseButton() {
        // Extra-large square touch size in dp per style: 19 gives 11, 20/23/25 give 15, 21/26 give
        // 20, 22/24 give 10. Every other style keeps 0, which leaves the close button at its
        // layout size.
        int clickOffset = 0;
        if(subStyle == 19) {
            clickOffset = 11;
            LogUtil.i(ADAPTER_NAME, "19样式关闭按钮点击范围" + clickOffset + "dp");
        }else if(subStyle == 20 || subStyle == 23 || subStyle == 25) {
            clickOffset = 15;
            LogUtil.i(ADAPTER_NAME, "20、23和25样式关闭按钮点击范围" + clickOffset + "dp");
        }else if(subStyle == 21 || subStyle == 26) {
            clickOffset = 20;
            LogUtil.i(ADAPTER_NAME, "21和26样式关闭按钮点击范围" + clickOffset + "dp");
        }else if(subStyle == 22 || subStyle == 24) {
            clickOffset = 10;
            LogUtil.i(ADAPTER_NAME, "22和24样式关闭按钮点击范围" + clickOffset + "dp");
        }else {
            LogUtil.i(ADAPTER_NAME, "关闭按钮点击范围按样式布局大小");
        }

        // Only styles with a size above 0 get their close button resized; the dp value is first
        // converted to pixels so it scales with screen density.
        if(clickOffset > 0){
            try {
                clickOffset = DipUtils.dip2px(getContext(), clickOffset);

                ViewGroup.LayoutParams clbLayoutParams = closeButton.getLayoutParams();
                clbLayoutParams.width = clickOffset;
                clbLayoutParams.height = clickOffset;
                closeButton.setLayoutParams(clbLayoutParams);

                // For the vivo platform, the close container is pushed to the right through its
                // LinearLayout params. Any exception here, such as a null platform name or a
                // parent that is not a LinearLayout, is only printed, and the resize above still
                // stands if it came first.
                String platformName = adParam.getPlatformName().toLowerCase();
                if(!TextUtils.isEmpty(platformName) && "vivo".equals(platformName)){
                    if(closeContainer != null) {
                        LinearLayout.LayoutParams lParam = (LinearLayout.LayoutParams) closeContainer.getLayoutParams();
                        lParam.gravity = Gravity.RIGHT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hidden here regardless of style; addToContainer makes it visible again, either at once
        // or after the configured delay.
        if(closeContainer != null){
            closeContainer.setVisibility(View.INVISIBLE);
        }
    }

	/**
	 * Used only for style 15 from setMediaViewParams. Adds 44dp to the media container's top
	 * margin, turns the title bar from a weighted height into wrap-content, and lets the native
	 * area fill its parent. The casts require the parents used by that style's layout
	 * (RelativeLayout for the media, LinearLayout for the two bars).
	 */
	private void setDialog15TopLayoutParams(final RatioFrameLayout mediaLayout) {
        RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
//dp转px
        mediaLayoutParams.topMargin = mediaLayoutParams.topMargin + DipUtils.dip2px(getContext(), 44);
        mediaLayout.setLayoutParams(mediaLayoutParams);

        RelativeLayout titleBarLayout = rootView.findViewById(R.id.D);
        LinearLayout.LayoutParams titleBarLayoutParams = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
        titleBarLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        titleBarLayoutParams.weight = 0;
        titleBarLayout.setLayoutParams(titleBarLayoutParams);


        RelativeLayout nativeLayout = rootView.findViewById(R.id.e);
        LinearLayout.LayoutParams nativeLayoutParams = (LinearLayout.LayoutParams) nativeLayout.getLayoutParams();
        nativeLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        nativeLayout.setLayoutParams(nativeLayoutParams);
    }

    /**
     * 设置原生模版的背景
     *
     * @param mediaLayout
     * @param bgBitmap
     */
    private void setupMediaBackground(final RatioFrameLayout mediaLayout, final Bitmap bgBitmap) {

        // With a bitmap, the picture and a full-size overlay drawable are stacked in the media
        // container. Without one, an empty picture view plus the overlay are added and filled
        // asynchronously from the image URL. With no URL, only a dim color is set.
        if (bgBitmap != null) {
            float picWidth = bgBitmap.getWidth();
            float picHeight = bgBitmap.getHeight();
            // Float division keeps the fraction, for example 300 by 400 gives 0.75 rather than 0.
            float ratio = picWidth / picHeight;

            if (orientation == 1) {
                //竖屏
                if (subStyle >= 9 && subStyle <= 26) {
                    // Portrait styles 9 through 26 always get the stretched picture plus the
                    // overlay drawable, whatever the image's shape.
                    mediaLayout.addView(createBackgroundView(getContext(), bgBitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ImageView bgView = new ImageView(getContext());
                    bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bgView.setImageResource(R.drawable.b);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaLayout.addView(bgView, lp);
                } else if (ratio < 1.25f || picWidth < 150 || picHeight < 150) {

                    // Other portrait styles get a background only when the image is narrower than
                    // 1.25:1 or either side is under 150px. For example, 300x400 (ratio 0.75) pins
                    // the container to 1.25 and center-crops the picture, while 600x400 (ratio
                    // 1.5) adds nothing and leaves the ratio alone.
                    float radio = 1.25f; /// 此处设置竖屏广告图片的比例
                    LogUtil.i(ADAPTER_NAME, "screenOrientation is SCREEN_ORIENTATION_PORTRAIT, ratio=" + radio);
                    mediaLayout.setRatio(radio);


                    ImageView picView = createBackgroundView(getContext(), bgBitmap);

                    picView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    mediaLayout.addView(picView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    ImageView bgView = new ImageView(getContext());
                    bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    bgView.setImageResource(R.drawable.b);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaLayout.addView(bgView, lp);
                }

            } else {
                //横屏
                mediaLayout.addView(createBackgroundView(getContext(), bgBitmap), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                ImageView bgView = new ImageView(getContext());
                bgView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgView.setImageResource(R.drawable.b);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(bgView, lp);
            }

        } else {    //图片未下载

            // The views are added before the download starts so the layer order matches the bitmap
            // path: picture first, overlay on top.
            final String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView bgView = createBackgroundView(getContext(), null);

                mediaLayout.addView(bgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageView containBg = new ImageView(getContext());
                containBg.setScaleType(ImageView.ScaleType.FIT_XY);
                containBg.setImageResource(R.drawable.b);
                mediaLayout.addView(containBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // Completes asynchronously. If adParam has become null by callback time, nothing
                // is changed. A failure or a null bitmap leaves the dim color. Success also stores
                // the bitmap in nativeData so later code can reuse it.
                loadImage(imageUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String msg) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.i(ADAPTER_NAME, "load bgimg failed: " + msg);
                        mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        if (bitmap == null) {
                            LogUtil.i(ADAPTER_NAME, "load bgimg failed: " + "bitmap is null");
                            mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.i(ADAPTER_NAME, "load bgimg Success");
                        nativeData.setBigBitmap(bitmap);
                        bgView.setImageBitmap(bitmap);
                    }
                });
            } else {
                //仅设置一个半透明背景
                mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
            }

        }

        LogUtil.i(ADAPTER_NAME, "setMediaBG end");
    }

    /**
     * Reads the display size into screenWidth and screenHeight (screenHeight later drives the
     * style-15 slide-in) and treats width greater than height as landscape. The passed params are
     * mutated in place, and init then uses them to add rootView, so in landscape the card becomes
     * wrap-content wide and full height.
     */
    private void adjustOrientation(final RatioFrameLayout mediaLayout, FrameLayout.LayoutParams mediaLayoutParams) {
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // 宽大于高是横屏
        if (screenWidth > screenHeight) {
            LogUtil.i(ADAPTER_NAME, "横屏");
            orientation = 0;
            // In landscape the media container fills the card's height, and its width is worked
            // out by the pre-draw listener below.
            ViewGroup.LayoutParams lp = mediaLayout.getLayoutParams();
            lp.height = RatioFrameLayout.LayoutParams.MATCH_PARENT;
            mediaLayout.setLayoutParams(lp);
        } else {
            LogUtil.i(ADAPTER_NAME, "竖屏");
            orientation = 1;
        }

        mediaLayout.setScreenOrientation(orientation);

        if (orientation == 0) {
            mediaLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            mediaLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;

            LogUtil.i(ADAPTER_NAME, "mediaLayout.getViewTreeObserver");
            preDrawCount = 0;
            // Styles 2 and 5 also shrink one inner view to wrap its content so it can follow the
            // media width.
            if (subStyle == 2 || subStyle == 5) {
                View root = rootView.findViewById(R.id.o);
                if (root != null) {
                    ViewGroup.LayoutParams lp = root.getLayoutParams();
                    lp.width = RatioFrameLayout.LayoutParams.WRAP_CONTENT;
                    root.setLayoutParams(lp);
                }
            }
            // Runs before drawing, once real sizes exist. It sizes mediaIconView to the media
            // width plus its horizontal padding (plus 2 x 10dp for styles 9 to 26), and never lets
            // that fall below 90% of the root's height.
            mediaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1) {// 回调超过两次后取消监听
                        mediaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    ViewGroup.LayoutParams iconLayoutParams = mediaIconView.getLayoutParams();
                    if (iconLayoutParams != null) {
                        int barMarginLeft = mediaIconView.getPaddingLeft();
                        int barMarginRight = mediaIconView.getPaddingRight();
                        int w;
                        if (subStyle >= 9 && subStyle <= 26) {
                            w = mediaLayout.getWidth() + barMarginLeft + barMarginRight
                                    + DipUtils.dip2px(getContext(), 10) * 2;
                        } else {
                            w = mediaLayout.getWidth() + barMarginLeft + barMarginRight;
                        }
                        // Example: a root height of 1000px gives a minimum of 900px.
                        int layoutMinWidth = rootView.getHeight() * 9 / 10;

                        ViewGroup.LayoutParams imagelp = mediaLayout.getLayoutParams();
                        LogUtil.i(ADAPTER_NAME, "mediaLayout.getWidth=" + w +
                                " -- getHeight=" + mediaLayout.getHeight()
                                + " -- ratio=" + mediaLayout.getRatio());
                        LogUtil.i(ADAPTER_NAME, "w=" + w + " -- layoutMinWidth=" + layoutMinWidth);
                        // Too narrow. For style 4 with zero padding and media width 600, the media
                        // becomes 900 wide and w becomes 900. For styles 9 to 26 with 10dp equal
                        // to 30px, w = 600 + 60 = 660, so the media becomes 840 and w becomes 900.
                        // The container's ratio is reset to the new width over its current height.
                        if (w < layoutMinWidth) {
                            if (subStyle >= 9 && subStyle <= 26) {
                                imagelp.width = layoutMinWidth - barMarginLeft
                                        - barMarginRight
                                        - DipUtils.dip2px(getContext(), 10) * 2;
                            } else {
                                imagelp.width = layoutMinWidth - barMarginLeft - barMarginRight;
                            }
                            LogUtil.i(ADAPTER_NAME, "mediaLayout.width=" + imagelp.width);
                            mediaLayout.setRatio((float) imagelp.width / mediaLayout.getHeight());
                            mediaLayout.setLayoutParams(imagelp);
                            w = layoutMinWidth;
                        } else {
                            // Wide enough. If a ratio was stored and the real ratio is more than
                            // 1.0 away from it, the width is forced back to height times ratio.
                            // The ratio is then cleared to 0 so this correction cannot repeat.
                            // Example: height 500, ratio 1.6, width 1400 (2.8 is above 2.6) gives
                            // width 800.
                            float currentRatio = (float) mediaLayout.getWidth() / mediaLayout.getHeight();
                            if (mediaLayout.getRatio() != 0 && (currentRatio > mediaLayout.getRatio() + 1.0f || currentRatio < mediaLayout.getRatio() - 1.0f)) {
                                imagelp.width = (int) (mediaLayout.getHeight() * mediaLayout.getRatio());
                                mediaLayout.setRatio(0);
                                mediaLayout.setLayoutParams(imagelp);
                                if (subStyle >= 9 && subStyle <= 26) {
                                    w = imagelp.width + barMarginLeft + barMarginRight
                                            + DipUtils.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = imagelp.width + barMarginLeft + barMarginRight;
                                }
                            }

                        }
                        iconLayoutParams.width = w;
                        iconLayoutParams.height = RatioFrameLayout.LayoutParams.MATCH_PARENT;
                        mediaIconView.setLayoutParams(iconLayoutParams);
                    }
                    preDrawCount++;
                    // Returning false cancels the current draw pass, so the frame is redrawn with
                    // the new layout params.
                    return false;
                }
            });
        }
    }

    /**
     * Must run after init has looked up closeButton and actionButton. The empty click listener on
     * the whole view makes it clickable, so taps on the dimmed area are consumed here and do not
     * reach views behind it.
     */
    private void bindListeners() {
        //关闭广告
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        setDownloadListener(actionButton);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected String getPosition() {
        // Position key reported to the base class for this ad form.
        return "plaque";
    }

    /**
     * The order matters: inflateLayout sets subStyle and rootView, which every later step reads,
     * and adjustOrientation must run before the margin choice because that choice reads
     * orientation.
     */
    @Override
    protected void init() {
        inflateLayout();

        // Initial view ids for binding; title, description and call-to-action ids are set again
        // below once the views are confirmed to exist.
        binderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v)
                .callToActionId(R.id.l)
                .titleId(R.id.C)
                .descId(R.id.k);

        titleView = rootView.findViewById(R.id.C);

        closeButton = rootView.findViewById(R.id.h);
        closeContainer = rootView.findViewById(R.id.g);
        mediaContainer = rootView.findViewById(R.id.p);
        descView = rootView.findViewById(R.id.k);

        // Layouts without a plain action TextView carry a DYButtonView instead. Its inner TextView
        // is used and given the call-to-action id so the binder and later lookups find it under
        // the same id.
        actionButton = rootView.findViewById(R.id.l);
        if (actionButton == null) {
            DYButtonView buttonView = rootView.findViewById(R.id.m);
            actionButton = buttonView.getButtonView();
            actionButton.setId(R.id.l);
            buttonView.setButtonColor(Color.parseColor("#0099FF"));
            buttonView.setRipplesColor(Color.parseColor("#800099FF"));
        }

        // The ad-logo strip is created in code and given the ad-flag id used by the binder; it
        // only appears once a media setup method adds it to the media container.
        ggLogoLayout = new LinearLayout(getContext());
        ggLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
        ggLogoLayout.setId(R.id.v);

        View closeContentBar = rootView.findViewById(R.id.B);
        mediaIconView = rootView.findViewById(R.id.n);
        // Views registered with the base class; the close bar is registered only when it stays
        // visible.
        registeredViews.add(mediaIconView);
        registeredViews.add(mediaContainer);
        if (closeContentBar != null) {
            // Styles 10, 12 and 14 hide the bar and pull the icon view up to the top by zeroing
            // its top margin.
            if (subStyle == 10 || subStyle == 12 || subStyle == 14) {
                closeContentBar.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaIconView.getLayoutParams();
                params.topMargin = 0;
                mediaIconView.setLayoutParams(params);
            } else {
                registeredViews.add(closeContentBar);
            }
        }

        // Only style 15 shows an icon. The ImageView is made visible before the download finishes,
        // and a failed download leaves it empty; a success also stores the bitmap in the base's
        // iconBitmap.
        if (subStyle == 15) {
            final String iconUrl = nativeData.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final ImageView iconImage = rootView.findViewById(R.id.s);
                iconImage.setVisibility(View.VISIBLE);
                binderBuilder.iconImageId(R.id.s);
                NewPictureLoader.getInstance().downPictureBitmap(getContext(), iconUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String msg) {
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (iconImage != null) {
                            iconBitmap = bitmap;
                            iconImage.setImageBitmap(iconBitmap);
                        }
                    }
                });
            }
        }

        // Fallbacks: an empty description stays empty, while the title and button text get fixed
        // Chinese defaults, so title is never empty below.
        final String desc = !TextUtils.isEmpty(nativeData.getDesc()) ? nativeData.getDesc() : "";
        final String title = !TextUtils.isEmpty(nativeData.getTitle()) ? nativeData.getTitle() : "猜你喜欢";
        final String buttonText = !TextUtils.isEmpty(nativeData.getButtonText()) ? nativeData.getButtonText() : "点击查看";

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            binderBuilder.titleId(R.id.C);
        }
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            // Styles 3 and 6 show the title, two spaces and then the description, for example "A"
            // and "" give "A  ". The others show the description, or the title when the
            // description is empty.
            String descTxt =
                    subStyle == 3 || subStyle == 6 ? title + "  " + desc : (!TextUtils.isEmpty(desc) ? desc : title);
            if (descView != null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(descTxt);
                binderBuilder.descId(R.id.k);
            }
        }

        // Registered and bound under its own id, which may be the id just given to the
        // DYButtonView's inner view.
        if (actionButton != null) {
            registeredViews.add(actionButton);
            actionButton.setText(buttonText);
            binderBuilder.callToActionId(actionButton.getId());
        }

        bindListeners();
        adjustCloseButton();

        // Starts as full width and wrap-content height; adjustOrientation may change it to
        // wrap-content width and full height for landscape.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adjustOrientation(mediaContainer, lp);
        // Style 15 fills the height and sits below the status bar. Other styles are centered, and
        // in portrait on huawei, oppo, vivo or mi they get 10dp side margins. Any exception, such
        // as a null platform name, leaves the margins at 0.
        if (subStyle == 15) {
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.topMargin = NotchUtil.getStatusBarHeight(getContext());
        } else {
            lp.gravity = Gravity.CENTER;
            if (orientation == 1) {
                try {
                    String platformName = adParam.getPlatformName().toLowerCase();
                    if (TextUtils.equals(platformName, "huawei") || TextUtils.equals(platformName, "oppo") || TextUtils.equals(platformName, "vivo") || TextUtils.equals(platformName, "mi")) {
                        lp.leftMargin = lp.rightMargin = DipUtils.dip2px(getContext(), 10);
                    }
                } catch (Exception e) {
                }
            }
        }
        addView(rootView, lp);
    }

    /**
     * The optional "y" parameter is used directly as a top margin. When it is above 0 and rootView
     * is the only child, the card is pinned to that offset and centered horizontally instead of
     * sitting in the middle. A non-numeric value makes parseInt throw out of this method. This
     * view itself always fills its parent, and the method always returns true.
     */
    @Override
    protected boolean canShow() {
        if (!TextUtils.isEmpty(adParam.getValue("y"))) {
            topMargin = Integer.parseInt(adParam.getValue("y"));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        if (getChildCount() == 1 && topMargin > 0) {
            FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            mlp.gravity = Gravity.CENTER_HORIZONTAL;
            mlp.topMargin = topMargin;
        }
        setLayoutParams(layoutParams);
        return true;
    }

    /**
     * Runs after the base class has attached the view. getDelayTime is passed to postDelayed, so
     * it is taken as milliseconds; 0 or less shows the close area at once. The Handler uses the
     * looper of the calling thread.
     */
    @Override
    protected void addToContainer(ADContainer adContainer, final String position) {
        super.addToContainer(adContainer, position);
        final int delayedTime = getDelayTime(adParam);
        if (delayedTime > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeContainer != null) {
                        closeContainer.setVisibility(View.VISIBLE);
                    }
                }
            }, delayedTime);
        } else {
            if (closeContainer != null) {
                closeContainer.setVisibility(View.VISIBLE);
            }
        }
        // Style 15 slides the icon view up from one screen height below to its place over 500ms.
        // Other styles pulse the action button's scale 1.0 to 0.8 to 1.0 every 1000ms, repeating
        // without end. Both are kept in the base's animator field.
        if (subStyle == 15) {
            animator = ObjectAnimator.ofFloat(rootView.findViewById(R.id.n), "translationY", screenHeight, 0);
            animator.setDuration(500);
        } else {
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator animX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1.0f, 0.8f, 1.0f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1.0f, 0.8f, 1.0f);
            animX.setRepeatCount(ObjectAnimator.INFINITE);
            animY.setRepeatCount(ObjectAnimator.INFINITE);
            animSet.setDuration(1000);
            animSet.play(animX).with(animY);
            animator = animSet;
        }
        animator.start();
    }

    @Override
    public void onClick() {
        // After the base click handling, styles 19, 20 and 21 set the close button to a 25dp
        // square, replacing the 11, 15 or 20dp size from adjustCloseButton. Errors are ignored.
        super.onClick();
        try {
            if (subStyle == 19 || subStyle == 20 || subStyle == 21) {
                int mClickRange = DipUtils.dip2px(getContext(), 25);
                ViewGroup.LayoutParams mLayoutParams = closeButton.getLayoutParams();
                mLayoutParams.width = mClickRange;
                mLayoutParams.height = mClickRange;
                closeButton.setLayoutParams(mLayoutParams);
                LogUtil.i(ADAPTER_NAME, "关闭按钮点击范围还原25dp");
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void setImageViewParams(Bitmap image) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); //开始设置为等比缩放完全显示
        imageView.setImageBitmap(image);
        imageView.setId(R.id.r);
        //铺满屏幕
        int iw = image.getWidth();
        int ih = image.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // 小的正方形图片按原尺寸显示
        if (iw == ih && (iw < 150 || ih < 150)) {
            // Only square images under 150px keep their pixel size, for example 100x100; any other
            // image fills the container and is letter-boxed by FIT_CENTER.
            params.width = iw;
            params.height = ih;
        }

        // Styles 9 to 26 keep the layout's own ratio, and style 15 only adds a padded frame. Other
        // styles take the image's aspect, for example 1200x628 gives about 1.91.
        if (subStyle >= 9 && subStyle <= 26) {
            if (subStyle == 15) {
                int dp4 = DipUtils.dip2px(getContext(), 4);
                int dp2 = DipUtils.dip2px(getContext(), 2);
                imageView.setPadding(dp2, dp4,
                        dp2, dp4);
                imageView.setBackgroundResource(R.drawable.g);
            }
        } else {
            mediaContainer.setRatio((float) iw / ih);
        }
        LogUtil.i(ADAPTER_NAME, "substyle=" + subStyle + " -- Ratio=" + mediaContainer.getRatio());
        if (subStyle != 15) {
            // Style 15 skips the background layers. The others use an RGB_565 copy, which needs 2
            // bytes per pixel instead of 4 for ARGB_8888 and drops alpha, stored as the big bitmap
            // and passed as the background source.
            Bitmap bitmap565 = image.copy(Bitmap.Config.RGB_565, true);
            nativeData.setBigBitmap(bitmap565);
            // The background views are added before imageView, and the ad logo after it, so the
            // picture sits over its background and the logo stays on top.
            setupMediaBackground(mediaContainer, bitmap565);
        }

        mediaContainer.addView(imageView, params);

        RatioFrameLayout.LayoutParams lp = new RatioFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置 广告标示
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        // Added after the picture so the logo is drawn over it in the bottom-right corner;
        // setGGLogo then fills the strip.
        mediaContainer.addView(ggLogoLayout, lp);

        setGGLogo(ggLogoLayout);

    }

    /**
     * Used when the ad supplies its own media view.
     */
    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        // A fixed 1.6 ratio is used because a media view has no bitmap size to derive one from.
        // The background comes from any big bitmap already stored in nativeData, or else is
        // downloaded by setupMediaBackground.
        float ratio = 1.6f;
        mediaContainer.setRatio(ratio);
        LogUtil.i(ADAPTER_NAME, "createView has mediaView, ratio=" + ratio);
        setupMediaBackground(mediaContainer, nativeData.getBigBitmap());

        // Added after the background layers and before the logo, so the media view sits between
        // them.
        mediaContainer.addView(mediaView, params);

        RatioFrameLayout.LayoutParams lp = new RatioFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置 广告标示
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        mediaContainer.addView(ggLogoLayout, lp);

        setGGLogo(ggLogoLayout);

        //15样式布局
        if (subStyle == 15) {
            // Style 15's extra layout changes are applied last, after the container's children are
            // in place.
            setDialog15TopLayoutParams(mediaContainer);
        }

    }



}
