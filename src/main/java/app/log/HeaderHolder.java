package app.log;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The device header sent with each request; each change raises its version (0: none yet). */
public final class HeaderHolder {
    public final Context context;
    private final JSONObject header = new JSONObject();
    private int version;

    public HeaderHolder(Context context) {
        this.context = context;
    }

    /** 0 while the header is not ready. */
    public int getState() {
        return version == 0 ? 0 : 1;
    }

    public int getVersion() {
        return version;
    }

    public synchronized void put(String key, String value) {
        try {
            header.put(key, value);
            version++;
        } catch (JSONException e) {
            AppLogger.log("header " + key, e);
        }
    }

    /** The header, null while none is set. */
    public JSONObject getHeader() {
        return version == 0 ? null : header;
    }
}
