package app.log;

import org.json.JSONException;
import org.json.JSONObject;

/** Fills one part of the log's header. */
public abstract class BaseHeaderFiller {

    /** The two flags are kept by no filler here. */
    public BaseHeaderFiller(boolean a, boolean b) {
    }

    /** Puts its fields into the header; false when it had nothing to put. */
    public abstract boolean fill(JSONObject header) throws JSONException;
}
