/*
 * Holds a loaded native ad's texts, images, media view and the network's own object, together with
 * the listeners through which the network hears of view registration, downloads and video. A
 * network fills the fields, the renderer reads them and calls one of the registerView overloads,
 * and destory drops the heavy references when the ad closes. adParam is set once in the
 * constructor and survives destory.
 */
package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/** A loaded native ad's content, and how its network registers the views that show it. */
public class NativeData {
    protected final ADParam adParam;
    /**
     * The network's own ad object, kept as Object so any network can store it; destory sets it to
     * null.
     */
    protected Object data;
    protected String title;
    protected String desc;
    protected String buttonText;
    protected String iconUrl;
    protected String adSource;
    protected String renderType;
    protected List<String> imageList;
    protected Bitmap adLogo;
    protected Bitmap bigBitmap;
    protected View mediaView;
    /**
     * Read by the container overload of registerView; while it is null, that overload does
     * nothing.
     */
    protected RegisterListener registerListener;
    /**
     * Read by the binder overload of registerView; while it is null, that call is a no-op.
     */
    protected RegisterViewListener registerViewListener;
    protected DownloadListener downloadListener;
    protected MediaListener mediaListener;

    public interface RegisterListener {
        void registerAd(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public interface RegisterViewListener {
        void registerAd(ViewBinder binder, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public interface DownloadListener {
        void downloadActive(int progress);

        void downloadFinished();

        void downloadFailed(int code, String msg);

        void appInstalled();
    }

    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }

    public NativeData(ADParam adParam) {
        this.adParam = adParam;
    }

    public ADParam getADParam() {
        return adParam;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getRenderType() {
        return renderType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bitmap) {
        bigBitmap = bitmap;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    /** The rendered views, by binder, go to the network that asked for them so. */
    public void registerView(ViewBinder binder, List<View> clickViews, FrameLayout.LayoutParams params) {
        // Without a listener the call is dropped silently, so a network that set only the
        // container listener never sees views passed by binder.
        if (registerViewListener != null) {
            registerViewListener.registerAd(binder, clickViews, params);
        }
    }

    /** The rendered views, in their container, go to the network that asked for them so. */
    public void registerView(ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams params) {
        // Callers must pass FrameLayout.LayoutParams or null, because any other LayoutParams type
        // fails this cast with a ClassCastException.
        if (registerListener != null) {
            registerListener.registerAd(container, clickViews, (FrameLayout.LayoutParams) params);
        }
    }

    /** Lets go of the views, images and listeners once the ad has closed. */
    public void destory() {
        // The texts, iconUrl, imageList and adParam are kept, so their getters still answer
        // afterwards; only the views, bitmaps, network object and listeners are released.
        data = null;
        mediaView = null;
        adLogo = null;
        bigBitmap = null;
        registerListener = null;
        registerViewListener = null;
        downloadListener = null;
        mediaListener = null;
    }
}
