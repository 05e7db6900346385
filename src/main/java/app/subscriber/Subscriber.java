package app.subscriber;

/**
 * A listener under a tag; tasks whose tags hold it call the listener.
 */
public class Subscriber {
    private final String tag;
    private final Listener listener;

    public Subscriber(String tag, Listener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public String getTag() {
        return tag;
    }

    public Listener getListener() {
        return listener;
    }

    public interface Listener {
        void onUpdate(String json, long startTime);

        void onReport(String json, long startTime);
    }
}
