package app.log;

import android.content.Context;

import org.json.JSONObject;

/** The A/B test config that came with the server's config when event filtering is on. */
public final class AbTestManager {
    public final JSONObject config;

    private AbTestManager(JSONObject config) {
        this.config = config;
    }

    public static AbTestManager create(Context context, JSONObject config) {
        return new AbTestManager(config);
    }
}
