/*
 * Passes a model straight through as its own data. isHandled accepts every model, buildLoadData
 * keys the load on an ObjectKey of the model, and UnitFetcher hands that same object to the
 * callback at once, reporting it as a local source. A single shared instance of the loader and of
 * its factory is cast to any type parameter, which works because neither keeps type-specific
 * state. The factory's build returns that shared loader.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import key.ObjectKey;
import app.options.Options;

public class UnitModelLoader<Model> implements ModelLoader<Model, Model> {
    private static final UnitModelLoader<?> instance = new UnitModelLoader<>();


    @Deprecated
    public UnitModelLoader(){}

    @SuppressWarnings("unchecked")
    public static <T> UnitModelLoader<T> getInstance(){
        return (UnitModelLoader<T>) instance;
    }

    @Override
    public boolean isHandled(@NonNull Model model) {
        return true;
    }

    @Override
    public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height,
                                         @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model), new UnitFetcher<>(model));
    }

    public static class UnitModelLoaderFactory<Model> implements
            ModelLoaderFactory<Model, Model> {
        private static final UnitModelLoaderFactory<?> instance = new UnitModelLoaderFactory<>();

        @SuppressWarnings("PMD.UnnecessaryConstructor")
        @Deprecated
        public UnitModelLoaderFactory() { }

        public static <T> UnitModelLoaderFactory<T> getInstance(){
            // Safe because we have no implementation and don't rely on T in any way.
            return (UnitModelLoaderFactory<T>) instance;
        }

        @NonNull
        @Override
        public ModelLoader<Model, Model> build(MultiModelLoaderFactory multiFactory) {
            return UnitModelLoader.getInstance();
        }
    }

    private static class UnitFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        UnitFetcher(Model model) {
            this.model = model;
        }

        /**
         * Reports the runtime class of this particular model, which can be a subclass of Model.
         */
        @NonNull
        @Override
        public Class<Model> getDataClass() {
            // Generics and type erasure prevent this from being safe all the time.
            return (Class<Model>) model.getClass();
        }

        @Override
        public void cleanup() { }

        @Override
        public void cancel() { }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super Model> callback) {
            // Delivers synchronously on the calling thread, so cancel and cleanup have nothing to
            // undo.
            callback.onDataReady(model);
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
