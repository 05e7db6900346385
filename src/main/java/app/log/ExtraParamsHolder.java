package app.log;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** URL parameters the app adds to every log request; they replace the log's own. */
public final class ExtraParamsHolder {
    private static final ExtraParamsHolder INSTANCE = new ExtraParamsHolder();

    public final Map<String, String> extras = new ConcurrentHashMap<>();

    public static ExtraParamsHolder get(Context context) {
        return INSTANCE;
    }
}
