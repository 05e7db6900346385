/*
 * Downloads an image and reports it on the main thread. Each download call starts a new thread,
 * which fetches the bytes synchronously and decodes them into a Bitmap. The thread then posts one
 * runnable to the main handler, and that runnable calls exactly one of onLoaded or onFail.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.ThreadUtil;

/** Fetches an image on a worker thread and answers on the main thread. */
public class ImageDownloader {
    private final Context context;

    public interface Callback {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    public ImageDownloader(Context context) {
        this.context = context;
    }

    public void download(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpClientManager.getInstance().getByteDatasync(url, null);
                byte[] bytes = response.getBytes();
                // Only a 200 reply with a body is decoded. Any other status, a missing body, or
                // bytes that BitmapFactory cannot decode (it returns null for those) all end in
                // onFail.
                final Bitmap bitmap = response.getCode() == 200 && bytes != null
                        ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                // Posting to the main handler lets the callback update views directly.
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            callback.onLoaded(bitmap);
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
