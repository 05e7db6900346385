package app.log;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/** The log's stored settings and the sender's sampling state. */
public final class AppConfig {
    public final SharedPreferences prefs;
    public final AppOptions appOptions;
    /** The last config the server sent. */
    public JSONObject config;
    public int bavLogCollect;
    /** Read again from prefs when needed. */
    public JSONArray realTimeEvents;
    /** Sampling: sampleRate events in 10000 are dropped; at most maxCount are sent a window. */
    public int sampleRate;
    public int maxCount;
    public int windowCount;
    public long windowStart;

    public AppConfig(SharedPreferences prefs, AppOptions appOptions) {
        this.prefs = prefs;
        this.appOptions = appOptions;
    }

    /** The sender's period, from the config (batch_event_interval), 60 s until one came. */
    public long getWindowMillis() {
        return prefs.getLong("batch_event_interval", 60000);
    }

    /** The app's choices for the log, from its settings. */
    public static final class AppOptions {
        private final boolean eventFilterEnabled;
        private final boolean bavLogCollectDefault;

        public AppOptions(boolean eventFilterEnabled, boolean bavLogCollectDefault) {
            this.eventFilterEnabled = eventFilterEnabled;
            this.bavLogCollectDefault = bavLogCollectDefault;
        }

        public boolean isEventFilterEnabled() {
            return eventFilterEnabled;
        }

        public boolean isBavLogCollectDefault() {
            return bavLogCollectDefault;
        }
    }
}
