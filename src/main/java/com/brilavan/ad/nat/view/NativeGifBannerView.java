/*
 * Shows a banner ad in a fixed-ratio media area inside an inflated layout, with a decorative image
 * and a close button. init inflates the layout, sets the ratio container to 1.6 in horizontal
 * orientation, loads a bundled drawable into the banner image with Glide, and wires the close
 * button to closeAd. canShow picks the height from the ad substyle and makes the width six times
 * that. It widens the shared "banner" container from SDKManager when that container is narrower,
 * recording the old width in savedWidth, and closeAd puts that width back. Media arrive through
 * the two setters into the ratio layout.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.bumptech.glide.Glide;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;

public class NativeGifBannerView extends BaseNativeView {
    private View rootView;
    private RatioFrameLayout ratioLayout;
    private ImageView bannerImage;
    private ImageView closeButton;
    /**
     * Null until canShow widens the shared banner container; after that, the width the container
     * had before.
     */
    private Integer savedWidth;

    public NativeGifBannerView(@NonNull Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected String getPosition() {
        return "banner";
    }

    @Override
    protected void init() {
        // Inflated with a null parent, so layout_ attributes on the layout's root element are
        // dropped.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.b, null);
        addView(rootView);
        ratioLayout = rootView.findViewById(R.id.p);
        closeButton = rootView.findViewById(R.id.h);
        LinearLayout adFlagLayout = rootView.findViewById(R.id.v);
        bannerImage = rootView.findViewById(R.id.d);
        binderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v)
                ;
        ratioLayout.setRatio(1.6F);
        ratioLayout.setScreenOrientation(LinearLayout.HORIZONTAL);

        Glide.with(getContext())
                .load(R.drawable.d).into(bannerImage);

        setGGLogo(adFlagLayout);

        // Both the inflated root and the ratio layout go into the inherited registeredViews list.
        registeredViews.add(rootView);
        registeredViews.add(ratioLayout);


        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    @Override
    protected boolean canShow() {
        int style = adParam.getSubstyle();
        // Height defaults to 50dp for any substyle other than 7 and 8.
        int imgHeight = DipUtils.dip2px(getContext(), 50);
        ViewGroup.LayoutParams closeBtnParam = closeButton.getLayoutParams();
        switch (style) {
            // Substyle 7 gives 80dp with the close button a quarter of that height, and 8 gives
            // 100dp with a fifth. If dip2px returned 160 for 80dp, the close button would be 40px
            // high and the banner 960px wide.
            case 7:
                imgHeight = DipUtils.dip2px(getContext(), 80);
                closeBtnParam.height = imgHeight / 4;
                closeButton.setLayoutParams(closeBtnParam);
                break;
            case 8:
                imgHeight = DipUtils.dip2px(getContext(), 100);
                closeBtnParam.height = imgHeight / 5;
                closeButton.setLayoutParams(closeBtnParam);
                break;
        }
        // Fixed 6:1 banner, centred horizontally in its parent.
        int imgWidth = imgHeight * 6;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);

        ViewGroup.LayoutParams bannerImgParam = bannerImage.getLayoutParams();
        bannerImgParam.width = imgWidth;
        bannerImgParam.height = imgHeight;
        bannerImage.setLayoutParams(bannerImgParam);

        ViewGroup bannerLayout = SDKManager.getInstance().getLayout("banner");
        if (bannerLayout != null) {
            ViewGroup.LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative, so a container using either one is also
            // set to the fixed pixel width.
            if (bannerLayoutParams.width < imgWidth) {
                savedWidth = bannerLayoutParams.width;
                bannerLayoutParams.width = imgWidth;
                bannerLayout.setLayoutParams(bannerLayoutParams);
            }
        }
        return true;
    }

    @Override
    public void closeAd() {
        ViewGroup bannerLayout = SDKManager.getInstance().getLayout("banner");
        // savedWidth stays null unless canShow widened the container; then the saved width,
        // MATCH_PARENT or WRAP_CONTENT included, is restored. The restore runs before super.closeAd.
        if (bannerLayout != null && savedWidth != null) {
            ViewGroup.LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
            bannerLayoutParams.width = savedWidth;
            bannerLayout.setLayoutParams(bannerLayoutParams);
        }
        super.closeAd();
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // The image keeps its own width and fills the ratio layout's height. It has no gravity, so
        // it sits at the start edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ratioLayout.addView(imageView, params);

    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ratioLayout.addView(mediaView, params);
    }

}
