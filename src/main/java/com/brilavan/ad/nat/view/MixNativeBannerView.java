/*
 * Builds the native banner view and picks one of two layouts from the ad's substyle. Substyles 9
 * to 11 get a media layout built in code: a small container for the platform media view plus a
 * close icon. Every other substyle inflates a text layout with title, description, call-to-action
 * button, logo area and a media container. showAd calls canShow to set the banner height and
 * learn whether an image is needed. Image layouts then go through the base class resource loading,
 * while media layouts register their views and attach at once. The button pulses while shown, and
 * closeAd recycles the copied background bitmap.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;

public class MixNativeBannerView extends BaseNativeView {

    /**
     * These are set only by setupTextLayout; in the media layout (substyles 9 to 11) they stay
     * null, so later code has to guard or skip them for those substyles.
     */
    private TextView titleView , descView , ctaView;
    private ImageView closeView;// 关闭按钮
    private LinearLayout ggLogoView;// gglogo
    private RatioFrameLayout mediaContainer; //媒体资源容器
    //背景大图
    private Bitmap bigBitmap;
    private ViewGroup rootView;
    /**
     * Set by canShow, first in dp and then overwritten with the pixel value used for the
     * layout height.
     */
    int bannerHeight;
    int substyle;

    public MixNativeBannerView(Context context, NativeAdData adData) {
        super(context, adData);
    }

    @Override
    protected String getPosition() {
        return "banner";
    }

    /**
     * The layout must be built before bindClickListeners runs, because it reads closeView and
     * ctaView, which only exist after setup.
     */
    @Override
    protected void init() {
        substyle = adParam.getSubstyle();
        switch (substyle) {
            case 9:
            case 10:
            case 11:
                setupMediaLayout();
                break;
            default:
                setupTextLayout();
                break;
        }

        registeredViews.add(this);

        bindClickListeners();
    }

    private void setupTextLayout() {
        //标题，详情布局
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.a,null);
        addView(rootView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.titleView = findViewById(R.id.A);
        this.descView = findViewById(R.id.z);
        this.closeView = findViewById(R.id.w);
        this.ggLogoView = findViewById(R.id.v);
        this.mediaContainer = findViewById(R.id.p);

        View space = findViewById(R.id.x);
        this.binderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v);
        // 如果为空则按钮文案显示立即查看
        String buttonStr = "立即查看";
        if (!TextUtils.isEmpty(nativeData.getButtonText())) {
            buttonStr = nativeData.getButtonText();
        }

        // 标题显示
        if (!TextUtils.isEmpty(nativeData.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(nativeData.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
        // 说明显示
        if (!TextUtils.isEmpty(nativeData.getDesc())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(nativeData.getDesc());
        } else {
            descView.setVisibility(View.GONE);
        }
        // An empty ad title is replaced by a fixed placeholder text, so the title line is always
        // shown even though the block above may have hidden it.
        if(TextUtils.isEmpty(nativeData.getTitle())){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("猜你喜欢");
        }

        // 按钮显示
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        // Substyle 4 uses the y button and lets the spacer fill the width; every other text
        // substyle uses the l button with a wrap-content spacer. The chosen id is also the one
        // registered as the call-to-action.
        if (this.substyle == 4) {
            ctaView = findViewById(R.id.y);
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            binderBuilder.callToActionId(R.id.y);
        } else {
            ctaView = findViewById(R.id.l);
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            binderBuilder.callToActionId(R.id.l);
        }

        ctaView.setVisibility(View.VISIBLE);
        ctaView.setText(buttonStr);
        space.setLayoutParams(layoutParams);
        String platformName = adParam.getPlatformName();
        // For the vivo platform only, the close button gets an extra rule aligning it to the right
        // edge of its RelativeLayout parent.
        if (!TextUtils.isEmpty(platformName) && "vivo".equals(platformName)) {
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, closeView.getId());
        }

    }

    private void setupMediaLayout() {
        //媒体布局
        rootView = new FrameLayout(getContext());
        addView(rootView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.binderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.p);
        // 18 dp reserved for the close icon; at density 2.0 this is 36 px, so the media container
        // below sits 18 px in from the top-left, under the icon.
        int closeWidth = DipUtils.dip2px(getContext() , 18);//关闭按钮展示区域
        if(nativeData.getMediaView() != null) {
            //设置广告媒体资源
            View mediaView = nativeData.getMediaView();
            try {
                // A media view can be attached to only one parent, so it is first detached from
                // any earlier one; a failure here is printed and the add is still tried.
                if (mediaView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) mediaView.getParent();
                    parent.removeView(mediaView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The wrapper takes id p, the same id registered as mediaViewId above, so the binder
            // finds the media view through it.
            FrameLayout mediaWrapper = new FrameLayout(getContext());
            mediaWrapper.setId(R.id.p);
            int w = DipUtils.dip2px(getContext(),2);
            FrameLayout.LayoutParams mediaWrapperLp = new FrameLayout.LayoutParams(w,w);
            mediaWrapperLp.gravity = Gravity.LEFT | Gravity.TOP;
            mediaWrapperLp.leftMargin = (closeWidth / 2);
            mediaWrapperLp.topMargin = (closeWidth / 2);
            mediaWrapper.addView(mediaView);
            rootView.addView(mediaWrapper,mediaWrapperLp);

        }

        closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.c);
        FrameLayout.LayoutParams mediaCloseLp = new FrameLayout.LayoutParams(closeWidth , closeWidth);
        mediaCloseLp.gravity = Gravity.LEFT | Gravity.TOP;
        rootView.addView(closeView,mediaCloseLp);
    }

    /**
     * Returns whether the layout needs an ad image. Text substyles 1 to 4 and the default return
     * true, and media substyles 9 to 11 return false. Only text cases touch titleView and
     * descView, which are null in the media layout. For example, substyle 2 gives 100 dp, which is
     * 300 px at density 3.0, with two description lines.
     */
    @Override
    protected boolean canShow() {
        boolean hasImage = false;
        switch (substyle){
            case 1:
                descView.setLines(2);
                bannerHeight = 80;
                hasImage = true;
                break;
            case 2:
                descView.setLines(2);
                bannerHeight = 100;
                hasImage = true;
                break;
            case 3:
                descView.setLines(3);
                bannerHeight = 120;
                hasImage = true;
                break;
            case 4:
                descView.setLines(3);
                bannerHeight = 150;
                hasImage = true;
                break;
            case 9:
                bannerHeight = 50;
                hasImage = false;
                break;
            case 10:
                bannerHeight = 80;
                hasImage = false;
                break;
            case 11:
                bannerHeight = 100;
                hasImage = false;
                break;
            default:
                bannerHeight = 50;
                titleView.setLines(1);
                descView.setLines(1);
                hasImage = true;
                break;
        }

        bannerHeight = DipUtils.dip2px(getContext() ,bannerHeight);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        setLayoutParams(linearParams);
        return hasImage;
    }

    /**
     * With a bitmap, it is shown center-cropped under the drawable b overlay. Without one, the
     * same layers are added and the image URL is loaded asynchronously. If there is no URL, or the
     * load fails or returns null, the container falls back to 50% transparent black.
     */
    private void setMediaBackground(final RatioFrameLayout mediaContainer , Bitmap bitmap){
        if(bitmap != null){
            //渲染大图
            ImageView backgroundView = createBackgroundView(getContext() , bitmap);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(backgroundView,backgroundLp);

            //蒙层
            ImageView bgMaskView = new ImageView(getContext());
            bgMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgMaskView.setImageResource(R.drawable.b);
            FrameLayout.LayoutParams bgMaskLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mediaContainer.addView(bgMaskView,bgMaskLp);


        }else{
            final String imageUrl = getImageUrl();
            if(!TextUtils.isEmpty(imageUrl)){
                final ImageView backgroundView = createBackgroundView(getContext() , null);
                FrameLayout.LayoutParams backgroundLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                backgroundLp.gravity = Gravity.CENTER;
                mediaContainer.addView(backgroundView,backgroundLp);

                //蒙层
                ImageView bgMaskView = new ImageView(getContext());
                bgMaskView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgMaskView.setImageResource(R.drawable.b);
                FrameLayout.LayoutParams bgMaskLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mediaContainer.addView(bgMaskView,bgMaskLp);

                loadImage(imageUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        // The callback is ignored once adParam is null, so a load that finishes
                        // late does not touch the view.
                        if(adParam == null){
                            LogUtil.e("ad-manager","loadImage error adParam is null");
                            return;
                        }
                        if (bitmap != null){
                            LogUtil.i("MixNativeBannerView", "load bgimg Success");
                            bigBitmap = bitmap;
                            backgroundView.setImageBitmap(bigBitmap);
                        }else {
                            LogUtil.i("MixNativeBannerView", "load bgimg failed: bitmap is null");
                            mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                        }
                    }

                    @Override
                    public void onLoadFail(String url, String msg) {
                        if(adParam == null){
                            LogUtil.e("ad-manager","loadImage error adParam is null");
                            return;
                        }
                        LogUtil.i("MixNativeBannerView", "load bgimg failed: " + msg);
                        mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                    }
                });
            }else{
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));

            }
        }
        LogUtil.i("MixNativeBannerView" ,"setMediaBG end");
    }

    @Override
    public void closeAd() {

        // The base close runs first, then the copied bitmap is recycled once and the field
        // cleared, so a second close does nothing to it.
        super.closeAd();
        // 回收bitmap
        if(bigBitmap != null && !bigBitmap.isRecycled()) {
            bigBitmap.recycle();
            bigBitmap = null;
        }
    }

    @Override
    protected void addToContainer(ADContainer adContainer, String viewType) {
        super.addToContainer(adContainer, viewType);
        // Media layouts have no call-to-action view, so there is nothing to animate.
        if(ctaView == null){
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        //设置按钮动画
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ctaView, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(ctaView, "scaleY", 1f, 0.8f, 1f);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(1000);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animator = animatorSet;
        animatorSet.start();
    }

    /*
     * 设置图片布局以及填充数据
     * */
    @Override
    protected void setImageViewParams(Bitmap bitmap){

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.r);
        //设置广告媒体资源
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        mediaContainer.setRatio(ratio);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLp.gravity = Gravity.CENTER;
        // Copying to a mutable RGB_565 bitmap gives this view its own bitmap, the one closeAd
        // later recycles.
        this.bigBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(mediaContainer,bigBitmap);
        mediaContainer.addView(imageView,containerLp);

        //设置GG logo
        setGGLogo(ggLogoView);
    }

    /*
    * 设置媒体布局和填充数据
    * */
    @Override
    protected void setMediaViewParams(View mediaView){
        // Platform media views get a fixed 1.6 ratio and a 4 dp right margin, over the ad's big
        // bitmap when one is available.
        mediaContainer.setRatio(1.6f);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerLp.rightMargin = DipUtils.dip2px(getContext() ,4);
        containerLp.gravity = Gravity.CENTER;
        setMediaBackground(mediaContainer,nativeData.getBigBitmap());
        mediaContainer.addView(mediaView,containerLp);

        //设置GG logo
        setGGLogo(ggLogoView);
    }


    @Override
    public void showAd(ADContainer adContainer) {
        // A view that already has a parent cannot be added to the container, so the open fails
        // with code -10 and nothing is laid out.
        if(getParent() != null){
            //有parent
            LogUtil.e("IBaseNativeView" ,"不知道从哪里来的parent：" + this );
            adParam.openFail("-10","Please check that the view has a parent view","","");
            return;
        }

        // canShow must run first: it sets the banner size and says whether image resources
        // must be loaded before attaching.
        if(canShow()){
            //有图布局
            setAdResources(adContainer);
        }else{
            //无图布局
            resourcesReady = true;
            if(this.binderBuilder != null){
                registerViews(this.binderBuilder.build());
            }
            addToContainer(adContainer,getPosition());
        }

    }

    /**
     * The close icon closes the ad in both layouts, and the call-to-action gets the download
     * listener only in the text layout, where ctaView exists.
     */
    private void bindClickListeners(){
        //设置关闭事件
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }

        //设置点击事件
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //设置下载按钮事件
        if (ctaView != null) {
            setDownloadListener(ctaView);
        }
    }
}
