package app.log;

import app.api.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** Tells its listeners each config fetch whose result differs from the current config. */
public final class ConfigNotifier {
    private static final ConfigNotifier INSTANCE = new ConfigNotifier();

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ConfigNotifier getInstance() {
        return INSTANCE;
    }

    /** config is null after a failed fetch. */
    public void dispatch(boolean changed, JSONObject config) {
        if (changed) {
            for (Listener listener : listeners) {
                listener.accept(config);
            }
        }
    }
}
