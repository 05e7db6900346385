package app.log;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** A log server on 127.0.0.1 that the app's log settings point at while a test runs. */
public class LogServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().startsWith("/applog/config")
                        ? "{\"magic_tag\":\"ss_app_log\",\"config\":{\"fetch_interval\":3600}}" : "{}");
            }
        });
        server.start(0);
        System.setProperty("applog.config_url", server.url("/applog/config").toString());
        System.setProperty("applog.log_urls", server.url("/applog/events").toString());
    }

    @Override
    protected void after() {
        System.clearProperty("applog.config_url");
        System.clearProperty("applog.log_urls");
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Sends what the log holds and waits for the event of that name to reach the server. */
    public JSONObject awaitEvent(String name) throws Exception {
        AppLogHolder.flush();
        for (RecordedRequest r; (r = server.takeRequest(10, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith("/applog/events")) {
                JSONObject event = new JSONObject(r.getBody().readUtf8()).getJSONArray("event_v3").getJSONObject(0);
                if (event.getString("event").equals(name)) {
                    return event;
                }
            }
        }
        throw new AssertionError("no event " + name);
    }
}
