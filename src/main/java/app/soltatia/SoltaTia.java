/*
 * Loads a native ad for one position and renders it into a FrameLayout it owns. loadIcon stores
 * the callback, builds an e_2 request and hands it to f_2. NativeDataListener then stores the
 * result here and either downloads a bitmap for showIcon or lets JalsaVoListener build media
 * views. Both paths end in onViewReady(container) followed by bindAdListener. release drops the
 * views, and with destroyAd it also drops the ad, the position and the container.
 */
package app.soltatia;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.DensityUtils;

import com.qapp.appunion.sdk.newapi.NativeData;
import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;

import java.util.List;

public class SoltaTia {

    private f_2 adManager;
    private String posId;
    private int adTypeId = 1;
    Context context;
    NativeData nativeData;
    List<NativeData> nativeDataList;
    public interface AdCallback {
        void onLoadFailed(String error);
        void onViewReady(View view);
        void onAdClick(NativeData nativeData);
        void onAdShow();
    }

    /**
     * Each loadIcon sets this, and JalsaVoListener.c() reads it. showIcon takes its own listener
     * argument instead.
     */
    AdCallback listener;

    public SoltaTia(Context context, String posId) {
        this.context = context;
        this.posId = posId;
        // Container is built once per instance. release(true) sets it to null, and nothing here
        // rebuilds it.
        container = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // keep the ad data, only drop the views
                release(false);

            }
        };

    }
    FrameLayout container;

    View iconView;

    int jalsaVoWidth, jalsaVoHeight;




    final void showIcon(Bitmap icon, AdCallback listener) {

        ImageView result = new ImageView(context);
        result.setScaleType(ImageView.ScaleType.FIT_XY);
        result.setImageBitmap(icon);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        params.topMargin = DensityUtils.dp2px(context, 4f);
        params.bottomMargin = DensityUtils.dp2px(context, 4f);

        params.leftMargin = DensityUtils.dp2px(context, 4f);
        params.rightMargin = DensityUtils.dp2px(context, 4f);


        // Clears earlier content, including any jalsaVo views, so the container holds only this
        // image.
        container.removeAllViews();

        if(result.getParent() != null) {
            ((ViewGroup)result.getParent()).removeView(result);
        }
        container.addView(result, params);

        listener.onViewReady(container);

        bindAdListener(listener);

    }

    final void bindAdListener(AdCallback listener) {
        // The anonymous listener reads the nativeData field at click time, so onAdClick gets the
        // current ad, which is null after release(true).
        this.nativeData.q0(container, new e_2.i_2() {
            @Override
            public void onClick() {
                listener.onAdClick(nativeData);
            }

            @Override
            public void onShow() {
                listener.onAdShow();
            }


        });
    }



    /**
     *
     * @param destroyAd true to also drop the native ad data
     */
    public void release(boolean destroyAd) {
        // nativeData, posId and container are kept unless destroyAd is true; the container's views
        // are dropped in both modes.
        if(nativeData!= null) {
            // G receives destroyAd in both modes, and only true clears the field.
            nativeData.G(destroyAd);
            if(destroyAd) {
                nativeData = null;
            }
        }
        if(container != null) {
                container.removeAllViews();
            }
        if(destroyAd) {
            posId = null;
            container = null;
        }
    }


    /**
     * @return the ad manager, null before the first load
     */
    public f_2 getAdManager() {
        return adManager;
    }

    public void loadIcon(final AdCallback adCallback) {

        listener = adCallback;

        // The manager is created once and reused across loads, while each load builds a fresh
        // request and a fresh NativeDataListener.
        if (adManager == null) {
            adManager = new f_2();
        }
        e_2 nativeRequest = new e_2(context, posId);
        // Each call replaces listener, so a second load before the first completes routes c()
        // through the newer callback.
        nativeRequest.m(adTypeId, new NativeDataListener(this, adCallback));
        adManager.d(nativeRequest);
    }


}
