package app.log;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Events recorded by the app, and those kept for another try, until the sender posts them. */
public final class EventBuffer {
    private final ArrayList<Event> recorded = new ArrayList<>();
    private final ArrayList<Event> pending = new ArrayList<>();

    public synchronized void record(String name, Bundle params, int sourceType) {
        try {
            JSONObject values = new JSONObject();
            if (params != null) {
                for (String key : params.keySet()) {
                    values.put(key, JSONObject.wrap(params.get(key)));
                }
            }
            recorded.add(new Event(new JSONObject().put("event", name).put("params", values)
                    .put("local_time_ms", System.currentTimeMillis()), sourceType));
        } catch (JSONException e) {
            AppLogger.log("event " + name, e);
        }
    }

    /** Takes the events recorded since the last call, each with its payload under the given header. */
    public synchronized ArrayList<Event> parseEvents(JSONObject header) {
        ArrayList<Event> events = new ArrayList<>(recorded);
        recorded.clear();
        for (Event event : events) {
            try {
                JSONObject body = new JSONObject().put("header", header).put("event_v3", new JSONArray().put(event.data));
                event.payload = CryptoUtil.toBytes(body.toString());
            } catch (JSONException e) {
                AppLogger.log("event " + event.data, e);
            }
        }
        return events;
    }

    /** The events kept from earlier sends. */
    public synchronized ArrayList<Event> getPending() {
        return new ArrayList<>(pending);
    }

    /** Drops the sent events; keeps the reset ones, and the parsed ones not sent, for the next send. */
    public synchronized void commit(ArrayList<Event> sent, ArrayList<Event> reset, ArrayList<Event> parsed) {
        pending.removeAll(sent);
        for (Event event : reset) {
            if (!pending.contains(event)) {
                pending.add(event);
            }
        }
        for (Event event : parsed) {
            if (!sent.contains(event) && !pending.contains(event)) {
                pending.add(event);
            }
        }
    }
}
