package app.log;

import org.json.JSONObject;

/** One recorded event; parseEvents gives it the payload that is posted. */
public final class Event {
    public final JSONObject data;
    public final int sourceType;
    public byte[] payload;

    public Event(JSONObject data, int sourceType) {
        this.data = data;
        this.sourceType = sourceType;
    }
}
