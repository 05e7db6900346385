/*
 * Answers any GlideUrl with load data whose cache key wraps the URL and whose fetcher reads the
 * body over HTTP.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import key.ObjectKey;
import app.options.Options;

import java.io.InputStream;

/**
 * Loads the body of a {@link GlideUrl} through Glide's HttpUrlFetcher.
 */
public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Timeout in milliseconds handed to HttpUrlFetcher; width, height and options never change it.
     */
    private static final int TIMEOUT_MS = 2500;

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(new ObjectKey(url), new HttpUrlFetcher(url, TIMEOUT_MS));
    }

    @Override
    public boolean isHandled(@NonNull GlideUrl model) {
        return true;
    }
}
