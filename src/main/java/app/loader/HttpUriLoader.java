/*
 * Adapts Uri models with the http and https schemes to a wrapped GlideUrl loader. isHandled
 * accepts only those two schemes, and buildLoadData rebuilds the Uri as a GlideUrl from its string
 * form and delegates to the wrapped loader. HttpUriLoaderFactory builds one backed by the
 * multi-factory's GlideUrl-to-InputStream loader.
 */
package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.options.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<GlideUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<GlideUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        GlideUrl glideUrl = new GlideUrl(uri.toString());
        return urlLoader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean isHandled(@NonNull Uri model) {
        // Matching is exact, so an upper-case or null scheme is rejected.
        return SCHEMES.contains(model.getScheme());
    }

    public static class HttpUriLoaderFactory  implements ModelLoaderFactory<Uri, InputStream>{
        @Override
        public
        @NonNull
        ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
