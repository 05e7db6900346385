/*
 * Runs a local MockWebServer as a JUnit rule that stands in for the app log's config and event
 * endpoints. Before each test it starts the server on a free port, then points the
 * applog.config_url and applog.log_urls system properties at it; after the test it clears both and
 * shuts the server down. awaitEvent repeatedly flushes AppLogHolder and reads posted batches until
 * an event with the wanted name has arrived.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/** A log server on 127.0.0.1 that the app's log settings point at while a test runs. */
public class LogServer extends ExternalResource {
    /**
     * Public so that tests can also count or take requests themselves.
     */
    public final MockWebServer server = new MockWebServer();
    /**
     * Events already posted but not yet claimed by awaitEvent; they are kept across calls, so an
     * event that arrives while a test waits for another one is still found later.
     */
    private final List<JSONObject> events = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Config requests get a config body; every other path, including event posts, gets
                // an empty JSON object.
                return new MockResponse().setBody(request.getPath().startsWith("/applog/config")
                        ? "{\"magic_tag\":\"ss_app_log\",\"config\":{\"fetch_interval\":3600}}" : "{}");
            }
        });
        // Port 0 lets the OS choose a free port; the server must be started before url() can build
        // the addresses below.
        server.start(0);
        System.setProperty("applog.config_url", server.url("/applog/config").toString());
        System.setProperty("applog.log_urls", server.url("/applog/events").toString());
    }

    @Override
    protected void after() {
        System.clearProperty("applog.config_url");
        System.clearProperty("applog.log_urls");
        try {
            // Shutdown errors are swallowed so that teardown cannot replace the test's own
            // outcome.
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    /** Sends what the log holds until the event of that name reaches the server, in any order. */
    public JSONObject awaitEvent(String name) throws Exception {
        // The wait is capped at 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (JSONObject event : events) {
                if (event.getString("event").equals(name)) {
                    // Returning straight after the removal matters: continuing the for-each loop
                    // over a modified ArrayList would throw ConcurrentModificationException.
                    events.remove(event);
                    return event;
                }
            }
            // Each round pushes buffered events out, so that the event being waited for is posted
            // without relying on the log's own schedule.
            AppLogHolder.flush();
            // Waits up to 500 ms and gives null on timeout; config fetches are taken from the
            // queue here but are not stored.
            RecordedRequest r = server.takeRequest(500, TimeUnit.MILLISECONDS);
            if (r != null && r.getPath().startsWith("/applog/events")) {
                // Only the first entry of each batch's event_v3 array is kept.
                events.add(new JSONObject(r.getBody().readUtf8()).getJSONArray("event_v3").getJSONObject(0));
            }
        }
        // The message lists every unclaimed event, which shows what arrived instead.
        throw new AssertionError("no event " + name + " in " + events);
    }
}
