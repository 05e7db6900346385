package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;

import app.options.Key;
import app.options.Options;

/**
 * Turns a model into a cache key and a fetcher that loads the model's data.
 */
public interface ModelLoader<Model, Data> {

    LoadData<Data> buildLoadData(@NonNull Model model, int width, int height, @NonNull Options options);

    boolean isHandled(@NonNull Model model);

    class LoadData<Data> {
        public final Key sourceKey;
        public final DataFetcher<Data> fetcher;

        public LoadData(@NonNull Key sourceKey, @NonNull DataFetcher<Data> fetcher) {
            this.sourceKey = sourceKey;
            this.fetcher = fetcher;
        }
    }
}
