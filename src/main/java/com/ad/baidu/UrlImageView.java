package com.ad.baidu;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.ThreadUtil;

/** An image view that shows the picture at a URL once it is downloaded. */
public class UrlImageView extends ImageView {
    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        HttpClientManager.getInstance().getByteDataAsync(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onRequestFinish(HttpResponse response) {
                final byte[] bytes = response.getBytes();
                if (response.getCode() == 200 && bytes != null) {
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        }
                    });
                }
            }
        }, url);
    }
}
