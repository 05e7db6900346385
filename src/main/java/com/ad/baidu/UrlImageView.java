/*
 * Image view that loads a picture from a URL through the shared picture loader and shows it once
 * the load succeeds.
 */
package com.ad.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brilavan.core.common.img.NewPictureLoader;

/** An image view that shows the picture at a URL once it is downloaded. */
public class UrlImageView extends ImageView {
    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), url, new NewPictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadSuccess(String url, Bitmap bitmap) {
                // Earlier loads are not tied to the latest setImageUrl call, so with two calls in
                // flight the view keeps whichever bitmap arrives last.
                setImageBitmap(bitmap);
            }

            // On failure the view keeps whatever image it already shows.
            @Override
            public void onLoadFail(String url, String message) {
            }
        });
    }
}
