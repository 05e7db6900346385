/*
 * Maps a model class and data class pair to a factory and builds loaders from it; the constructor
 * registers only GlideUrl to InputStream.
 */
package app.loader;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the loader registered for a model and data class pair.
 */
public class MultiModelLoaderFactory {
    /**
     * Keys are two-element lists, which compare by element equality, so a fresh Arrays.asList of
     * the same classes finds the entry.
     */
    private final Map<List<Class<?>>, ModelLoaderFactory<?, ?>> factories = new HashMap<>();

    public MultiModelLoaderFactory() {
        factories.put(Arrays.asList(GlideUrl.class, InputStream.class),
                (ModelLoaderFactory<GlideUrl, InputStream>) multi -> new HttpGlideUrlLoader());
    }

    @SuppressWarnings("unchecked")
    public <M, D> ModelLoader<M, D> build(Class<M> modelClass, Class<D> dataClass) {
        ModelLoaderFactory<?, ?> factory = factories.get(Arrays.asList(modelClass, dataClass));
        // Lookup is by exact class, so a subclass of GlideUrl also lands here.
        if (factory == null) {
            throw new IllegalArgumentException("No loader for " + modelClass + " to " + dataClass);
        }
        return (ModelLoader<M, D>) factory.build(this);
    }
}
