/*
 * A writable form of NativeData: a network's adapter fills the shared protected fields through
 * these setters after its ad loads, and the renderer then reads them through NativeData's getters
 * and calls registerView. Which register listener is set decides which registerView overload
 * reaches the network.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/** The native data a network fills from its ad. */
public class NativeAdData extends NativeData {
    /**
     * The context is not kept; only adParam goes on to NativeData, where it stays final.
     */
    public NativeAdData(Context context, ADParam adParam) {
        super(adParam);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTittle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIconBitmapUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    public void setRegisterViewListener(RegisterViewListener listener) {
        registerViewListener = listener;
    }
}
