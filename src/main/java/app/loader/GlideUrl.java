package app.loader;

/**
 * The http or https URL that {@link HttpUriLoader} hands to the URL loader.
 */
public class GlideUrl extends com.bumptech.glide.load.model.GlideUrl {

    public GlideUrl(String url) {
        super(url);
    }
}
