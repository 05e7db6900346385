/*
 * Shows a native ad whose layout geometry comes from a JSON string in the ad parameters. init
 * builds a root FrameLayout that holds a media container, a click view and a call-to-action view,
 * stacked in that order, and starts the view binder on that root. canShow reads those fields, so
 * init must run first. It parses the rectangles, sizes this view to their bounding box and places
 * each child inside that box. The two media setters then fill the media container with either a
 * bitmap or a supplied media view.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeEmbeddedAdView extends BaseNativeView {

    private FrameLayout mediaContainer;
    /**
     * Overlay sized to the first clickRect entry; it stays transparent unless that entry gives a
     * usable colour.
     */
    private View clickView;
    /**
     * Overlay sized to the second clickRect entry, or to the click rectangle when there is no
     * second entry.
     */
    private TextView ctaView;
    private FrameLayout rootLayout;
    /**
     * Holds the ad-flag logo. It is not attached in init but added to the media container in
     * canShow, so looking up its id under rootLayout can only find it after that.
     */
    private LinearLayout adFlagLayout;

    public NativeEmbeddedAdView(@NonNull Context context, NativeAdData nativeAdData) {
        super(context, nativeAdData);
        LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- NativeAdData:" + nativeAdData);
    }

    @Override
    protected String getPosition() {
        return "msg";
    }

    @Override
    protected void init() {
        mediaContainer = new FrameLayout(getContext());
        clickView = new View(getContext());
        ctaView = new TextView(getContext());
        rootLayout = new FrameLayout(getContext());
        adFlagLayout = new LinearLayout(getContext());
        adFlagLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Added in this order, so clickView and ctaView draw over mediaContainer wherever their
        // rectangles overlap.
        rootLayout.addView(mediaContainer);
        rootLayout.addView(clickView);
        rootLayout.addView(ctaView);
        addView(rootLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mediaContainer.setId(R.id.p);
        clickView.setId(R.id.n);
        ctaView.setId(R.id.l);
        clickView.setBackgroundColor(Color.TRANSPARENT);
        ctaView.setBackgroundColor(Color.TRANSPARENT);
        adFlagLayout.setId(R.id.v);

        // The ids set above let the binder find the media, CTA and ad-flag views under rootLayout;
        // clickView's id is not passed to it.
        binderBuilder = new ViewBinder.Builder(rootLayout)
                .callToActionId(R.id.l)
                .mediaViewId(R.id.p)
                .adFlagViewId(R.id.v)
                ;
    }

    @Override
    protected boolean canShow() {
        try {
            String json = adParam.getValue("view_json");
            JSONObject data = new JSONObject(json);
            LogUtil.e("NativeEmbeddedAdView", "NativeEmbeddedAdView -- showAd json:" + json);
            JSONObject show = data.optJSONObject("showRect");
            JSONArray click = data.optJSONArray("clickRect");
            // Without a showRect object or a non-empty clickRect array, the layout step is
            // skipped, but the flag, registration and true return below still run.
            if (click != null && click.length() > 0 && show != null) {
                JSONObject clickData = click.optJSONObject(0);
                JSONObject ctaData = null;
                // A second clickRect entry, if it is an object, becomes the CTA rectangle.
                if (click.length() > 1) {
                    ctaData = click.optJSONObject(1);
                    if (ctaData != null) {
                        String color = ctaData.optString("color");
                        // Only a non-empty value containing "#" is parsed; anything else, or a form
                        // Color.parseColor does not read (such as "#abc"), keeps the transparent
                        // background.
                        if (!TextUtils.isEmpty(color) && color.contains("#")) {
                            try {
                                ctaView.setBackgroundColor(Color.parseColor(color));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                String color = clickData.optString("color");
                if (!TextUtils.isEmpty(color) && color.contains("#")) {
                    try {
                        clickView.setBackgroundColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // Missing x, y, w or h keys read as 0 through optInt.
                int clickX = clickData.optInt("x");
                int clickY = clickData.optInt("y");
                int clickW = clickData.optInt("w");
                int clickH = clickData.optInt("h");
                int clickRightX = clickX + clickW;
                int clickBottomY = clickY + clickH;
                int ctaX;
                int ctaY;
                int ctaW;
                int ctaH;
                int ctaRightX;
                int ctaBottomY;
                // With no CTA entry, the CTA rectangle copies the click rectangle, so ctaView sits
                // exactly over clickView.
                if (ctaData == null) {
                    ctaX = clickX;
                    ctaY = clickY;
                    ctaW = clickW;
                    ctaH = clickH;
                    ctaRightX = clickRightX;
                    ctaBottomY = clickBottomY;
                } else {
                    ctaX = ctaData.optInt("x");
                    ctaY = ctaData.optInt("y");
                    ctaW = ctaData.optInt("w");
                    ctaH = ctaData.optInt("h");
                    ctaRightX = ctaX + ctaW;
                    ctaBottomY = ctaY + ctaH;
                }

                int showX = show.optInt("x");
                int showY = show.optInt("y");
                int showW = show.optInt("w");
                int showH = show.optInt("h");

                // Bounding box of the show, click and CTA rectangles. Example: show (10,100,
                // 300x200) and click (0,320, 320x50) with no CTA give fX 0 and fY 100. fRight is
                // max(320,320,310)=320, so fW is 320, and fH is max(370,370,300)-100=270.
                int fX = Math.min(clickX, ctaX);
                fX = Math.min(fX, showX);
                int fY = Math.min(clickY, ctaY);
                fY = Math.min(fY, showY);

                int fRight = Math.max(clickRightX, ctaRightX);
                fRight = Math.max(fRight, showX + showW);
                int fW = fRight - fX;
                int fH = Math.max(clickBottomY, ctaBottomY);
                fH = Math.max(fH, showY + showH) - fY;

                // RootView
                FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(fW, fH);
                // This view is placed at the box's top-left through margins on FrameLayout params.
                rootLayoutParams.topMargin = fY;
                rootLayoutParams.leftMargin = fX;
                setLayoutParams(rootLayoutParams);

                // ClickView
                FrameLayout.LayoutParams clickParams = new FrameLayout.LayoutParams(clickW, clickH);
                // Each child is offset from the box origin; because fX and fY are minima, these
                // margins are never negative. In the example, clickView gets top 220 and left 0,
                // and mediaContainer gets top 0 and left 10.
                clickParams.topMargin = clickY - fY;
                clickParams.leftMargin = clickX - fX;
                clickView.setLayoutParams(clickParams);

                // CtaView
                FrameLayout.LayoutParams ctaParams = new FrameLayout.LayoutParams(ctaW, ctaH);
                ctaParams.topMargin = ctaY - fY;
                ctaParams.leftMargin = ctaX - fX;
                ctaView.setLayoutParams(ctaParams);

                // MediaContainer
                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(showW, showH);
                mediaParams.topMargin = showY - fY;
                mediaParams.leftMargin = showX - fX;
                mediaContainer.setLayoutParams(mediaParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FrameLayout.LayoutParams adTipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // This runs even when parsing failed or rectangles were missing; the flag sits at the
        // media container's bottom-right corner.
        adTipsParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaContainer.addView(adFlagLayout, adTipsParams);
        setGGLogo(adFlagLayout);

        // rootLayout itself is not added; only these three children go into the inherited
        // registeredViews list.
        registeredViews.add(clickView);
        registeredViews.add(mediaContainer);
        registeredViews.add(ctaView);

        // canShow returns true on every path, including after a JSONException.
        return true;
    }

    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // The bitmap fills the media container, scaled to fit and centred, so a rectangle whose
        // aspect differs from the image leaves empty bands.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setId(R.id.r);
        imageView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mediaContainer.addView(imageView, params);
    }

    @Override
    protected void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Same full-size, centred placement as the bitmap case.
        params.gravity = Gravity.CENTER;
        mediaContainer.addView(mediaView, params);
    }

}
