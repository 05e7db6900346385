/*
 * Shows an icon-sized native ad at a position and size taken from string ad parameters. init only
 * creates the root, media and flag layouts, attaches and registers the root, and starts the
 * binder. canShow needs those fields; it parses x, y, width and height, builds the rest of the
 * tree and places this view by margins. Children are added in the order media, ad flag, GIF frame,
 * close button, so each later one draws over the earlier ones. Bitmaps and media views fill the
 * media layout.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.ui.DipUtils;

import pl.droidsonroids.gif.GifImageView;

public class NativeIconView extends BaseNativeView {

    private FrameLayout rootLayout;
    private RatioFrameLayout mediaLayout;
    private LinearLayout adFlagLayout;

    public NativeIconView(@NonNull Context context, @NonNull NativeAdData nativeAdData) {
        super(context, nativeAdData);
    }

    @Override
    protected String getPosition() {
        return "icon";
    }

    @Override
    protected void init() {
        rootLayout = new FrameLayout(getContext());
        mediaLayout = new RatioFrameLayout(getContext());
        adFlagLayout = new LinearLayout(getContext());
        adFlagLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setId(R.id.n);
        mediaLayout.setId(R.id.p);
        adFlagLayout.setId(R.id.v);
        addView(rootLayout);
        // Only rootLayout goes into the inherited registeredViews list; the close button added
        // later is not in it.
        registeredViews.add(rootLayout);

        binderBuilder = new ViewBinder.Builder(rootLayout)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v);
    }

    @Override
    protected boolean canShow() {
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric value, and
        // nothing here catches it.
        int x = Integer.parseInt(adParam.getValue("x"));
        int y = Integer.parseInt(adParam.getValue("y"));

        int width = Integer.parseInt(adParam.getValue("width"));
        int height = Integer.parseInt(adParam.getValue("height"));
        int offset = DipUtils.dip2px(getContext(), 2);

        // radius is used as the close button's square size.
        int radius = DipUtils.dip2px(getContext(), 15);

        // Media height depends only on width, at a 6:5 ratio; a width of 100 gives 100 by 120 px,
        // centred, whatever the height value is.
        FrameLayout.LayoutParams roundLayoutParams = new FrameLayout.LayoutParams(
                width, width * 6 / 5);
        roundLayoutParams.gravity = Gravity.CENTER;
        roundLayoutParams.setMargins(offset, offset, offset, offset);
        rootLayout.addView(mediaLayout, roundLayoutParams);

        FrameLayout.LayoutParams adTipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adTipsParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rootLayout.addView(adFlagLayout, adTipsParams);
        setGGLogo(adFlagLayout);
        // Full-size frame whose drawable is set as its background, added over the media and the
        // flag.
        GifImageView gifFrameView = new GifImageView(getContext());
        gifFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifFrameView.setBackgroundResource(R.drawable.e);
        rootLayout.addView(gifFrameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.c);
        // The close button is added last, so it draws above the frame in the top-right corner,
        // inset by the 2dp offset.
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(radius, radius);
        closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButtonParams.setMargins(offset, offset, offset, offset);
        rootLayout.addView(closeButton, closeButtonParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        // This view's size is the raw width and height values, placed at x, y through margins, on
        // a white background.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaLayout.addView(imageView, params);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaLayout.addView(mediaView, params);
    }

}
