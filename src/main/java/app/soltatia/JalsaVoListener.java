/*
 * Handles the jalsaVo events for one request and reaches SoltaTia through NativeDataListener. c()
 * fills the container with a hidden white view and the media view from X(), reports the container
 * and binds ad events. onVideoPlayStart later reveals the white view. a() downloads from U() or
 * reports its error when U() is null.
 */
package app.soltatia;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.DensityUtils;
import app.util.ImageDownloader;

import com.qapp.appunion.sdk.newapi.MediaView;
import com.qapp.appunion.sdk.newapi.e_2;

/**
 * Drives the jalsaVo path. c() builds the views, and a() falls back to a static bitmap.
 */
class JalsaVoListener implements e_2.l_2 {
    final NativeDataListener nativeDataListener;
    JalsaVoListener(NativeDataListener nativeDataListener) {
        this.nativeDataListener = nativeDataListener;
    }

    @Override
    public void onVideoPlayStart() {
        // Posted through the container so the visibility change runs on its UI thread. iconView
        // stays null until c() has run.
        nativeDataListener.soltaTia.container.post(new ShowIconRunnable(this));
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void a(String errorMsg) {
        if (nativeDataListener.soltaTia.nativeData.U() != null) {
            new ImageDownloader(nativeDataListener.soltaTia.context).download(nativeDataListener.soltaTia.nativeData.U(), new JalsaVoIconCallback(this));
        } else {
            nativeDataListener.callback.onLoadFailed(errorMsg);
        }
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        // Added before the media view, so it sits beneath it. With the media view inset 2dp per
        // side, at most a 2dp white edge shows once the view is made visible.
        nativeDataListener.soltaTia.iconView = new View(nativeDataListener.soltaTia.context);
        nativeDataListener.soltaTia.iconView.setVisibility(View.GONE);
        nativeDataListener.soltaTia.iconView.setBackgroundColor(Color.parseColor("#ffffff"));
        nativeDataListener.soltaTia.container.addView(nativeDataListener.soltaTia.iconView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = DensityUtils.dp2px(nativeDataListener.soltaTia.context, 2f);
        params.bottomMargin = DensityUtils.dp2px(nativeDataListener.soltaTia.context, 2f);
        params.leftMargin = DensityUtils.dp2px(nativeDataListener.soltaTia.context, 2f);
        params.rightMargin = DensityUtils.dp2px(nativeDataListener.soltaTia.context, 2f);
        // A view that already has a parent cannot be added again, so X() is first detached from
        // wherever it was.
        if (nativeDataListener.soltaTia.nativeData.X().getParent() != null) {
            ((ViewGroup)nativeDataListener.soltaTia.nativeData.X().getParent()).removeView(nativeDataListener.soltaTia.nativeData.X());
        }
        MediaView mediaView = nativeDataListener.soltaTia.nativeData.X();
        nativeDataListener.soltaTia.jalsaVoWidth = mediaView.getJalsaVoWidth();
        nativeDataListener.soltaTia.jalsaVoHeight = mediaView.getJalsaVoHeight();
        nativeDataListener.soltaTia.container.addView(mediaView, params);
        // The tag holds the media view, so a holder of the container can reach it through
        // getTag().
        nativeDataListener.soltaTia.container.setTag(mediaView);
        // onViewReady comes before bindAdListener, so the callback gets the view before click and
        // show events are wired.
        nativeDataListener.soltaTia.listener.onViewReady(nativeDataListener.soltaTia.container);
        nativeDataListener.soltaTia.bindAdListener(nativeDataListener.soltaTia.listener);
    }

    @Override
    public void d(String errorMsg) {

    }


}
