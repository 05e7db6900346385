/*
 * Thin wrapper over ImageDownloader. Each load builds a new downloader for the held context and
 * passes its bitmap or its failure straight to the caller's callback.
 */
package helpers;

import android.content.Context;
import android.graphics.Bitmap;

import app.util.ImageDownloader;

/** Loads an image from a url, answering on the main thread. */
public class ImageLoader {
    private final Context context;

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFail();
    }

    /**
     * The context is kept for the loader's life and handed to every downloader it creates.
     */
    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(String url, final LoadCallback callback) {
        new ImageDownloader(context).download(url, new ImageDownloader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                callback.onLoaded(bitmap);
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }
}
