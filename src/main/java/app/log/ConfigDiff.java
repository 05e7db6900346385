package app.log;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ConfigDiff {
    /** The header that events are sent with; null while it lacks the app id (aid). */
    public static JSONObject diff(JSONObject header) {
        return header != null && !TextUtils.isEmpty(header.optString("aid")) ? header : null;
    }

    /** Not empty and not all zeros. */
    public static boolean isValidUuid(String uuid) {
        return !TextUtils.isEmpty(uuid) && !uuid.matches("[0-]+");
    }

    /** Same content; two nulls are the same. */
    public static boolean isSame(JSONObject a, JSONObject b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
