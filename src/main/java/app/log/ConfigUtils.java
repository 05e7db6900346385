package app.log;

import android.text.TextUtils;

import com.bytedance.applog.network.RangersHttpException;

import java.util.HashMap;

import org.json.JSONObject;

public final class ConfigUtils {
    /** Query text that each event URL ends with. */
    public static final String DEFAULT_PARAM = "sdk_version=1";
    /** Query text added to the config URL; none unless set. */
    public static String urlSuffix = "";

    /** Posts body to each URL in turn until one answers; the last HTTP code, -1 for no reply. */
    public static int post(String[] urls, byte[] body, AppConfig config) {
        int code = -1;
        for (String url : urls) {
            try {
                AppLogHolder.getNetwork().post(url, body, createHeaders());
                return 200;
            } catch (RangersHttpException e) {
                AppLogger.log("post " + url, e);
                code = e.getResponseCode();
                if (isDowngradeCode(code)) {
                    return code;
                }
            }
        }
        return code;
    }

    /** A server that is overloaded or failing: the sender slows down. */
    public static boolean isDowngradeCode(int code) {
        return code == 429 || code >= 500;
    }

    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    public static String appendParam(String url, String param) {
        return appendQuery(url, param);
    }

    public static HashMap<String, String> createHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    /** Takes the sender's sampling limits (sample_rate, max_count) from a config reply. */
    public static void processConfig(JSONObject reply) {
        JSONObject config = reply.optJSONObject("config");
        AppLogContext context = AppLogHolder.context;
        if (config != null && context != null) {
            context.config.sampleRate = config.optInt("sample_rate", context.config.sampleRate);
            context.config.maxCount = config.optInt("max_count", context.config.maxCount);
        }
    }
}
