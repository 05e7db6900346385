package app.api;

import org.json.JSONObject;

/** Hears the header that the log's events are sent with. */
public interface Listener {
    void accept(JSONObject config);
}
