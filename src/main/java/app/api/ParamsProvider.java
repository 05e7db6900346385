package app.api;

import com.bytedance.applog.Level;

import java.util.Map;

/** Gives extra URL parameters for the log's requests. */
public interface ParamsProvider {
    Map<String, String> getParams(Level level);
}
