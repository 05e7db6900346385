package com.libAD.HeadlineNativeAD;

import android.content.Context;
import android.util.AttributeSet;

import com.ad.baidu.UrlImageView;

/** The picture of a Headline native ad, loaded from its URL; the image type is the ad's kind of picture. */
public class HeadlineNativeSharkView extends UrlImageView {
    private int imageType;

    public HeadlineNativeSharkView(Context context) {
        super(context);
    }

    public HeadlineNativeSharkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
