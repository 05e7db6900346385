/*
 * Fetches a picture's bytes through the shared HTTP client, decodes them on the callback's thread
 * and hands the outcome to the listener on the main looper. One lazily created instance serves
 * every caller.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.ThreadUtil;

/** Downloads pictures; the result arrives on the main thread. */
public class NewPictureLoader {
    private static NewPictureLoader instance;

    public interface PictureBitmapListener {
        /** The bitmap is null when the body is no picture. */
        void onLoadSuccess(String url, Bitmap bitmap);

        void onLoadFail(String url, String message);
    }

    public static synchronized NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    public void downPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        HttpClientManager.getInstance().getByteDataAsync(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onRequestFinish(final HttpResponse response) {
                // Success needs a 2xx code and a body: 200 or 204 divide to 2, while 404 gives 4.
                // A 2xx body that is not a picture still counts as success, with a null bitmap.
                final boolean ok = response.getCode() / 100 == 2 && response.getBytes() != null;
                // Decoding happens before posting, so the main thread receives a finished Bitmap.
                final Bitmap bitmap = ok ? BitmapFactory.decodeByteArray(response.getBytes(), 0, response.getBytes().length) : null;
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onLoadSuccess(url, bitmap);
                        } else {
                            // The message joins code and text, so 404 with "Not Found" gives "404
                            // Not Found".
                            listener.onLoadFail(url, response.getCode() + " " + response.getMessage());
                        }
                    }
                });
            }
        }, url);
    }
}
