/*
 * Tests SenderJob.sendPending against a MockWebServer. TestLog.open builds an AppLogContext whose
 * URLs point at the server, AppLogHolder.recordEvent puts events in its buffer, and sendPending
 * posts that buffer. The tests cover the request format, retrying after failed sends, the
 * persisted throttle level, sampling, and a missing app id. Each test enqueues its responses
 * before sending, and MockWebServer returns them in that order.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SenderJobTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clears every applog property, including applog.aid, and the holder's context before the
        // server goes away.
        TestLog.close();
        server.shutdown();
    }

    @Test
    public void recordedEventIsPostedWithTheHeader() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        AppLogContext c = TestLog.open(server.url("/").toString());
        AppLogHolder.recordEvent("level_up", null, 0);
        assertTrue(new SenderJob(c).sendPending());

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().startsWith("/applog/events?"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("1", body.getJSONObject("header").getString("aid"));
        assertEquals("level_up", body.getJSONArray("event_v3").getJSONObject(0).getString("event"));
        // A successful post removes the sent events from the pending buffer.
        assertTrue(c.getEventBuffer().getPending().isEmpty());
    }

    @Test
    public void failedSendsKeepTheEventsAndAnOverloadedServerRaisesTheThrottle() throws Exception {
        // Four responses are queued, used in order: 503, 404, then two successes.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        AppLogContext c = TestLog.open(server.url("/").toString());
        SenderJob sender = new SenderJob(c);
        AppLogHolder.recordEvent("level_up", null, 0);
        AppLogHolder.recordEvent("charge", null, 0);

        // The 503 leaves both events pending and stores throttle index 1 in the sender's
        // preferences.
        assertTrue(sender.sendPending());
        assertEquals(2, c.getEventBuffer().getPending().size());
        assertEquals(1, c.config.prefs.getInt("sender_downgrade_index", 0));
        // This call produces two requests: the 404 and a success whose first event is charge, so
        // one event is still pending afterwards.
        assertTrue(sender.sendPending());
        assertEquals(1, c.getEventBuffer().getPending().size());
        assertTrue(sender.sendPending());
        assertTrue(c.getEventBuffer().getPending().isEmpty());
        String sent = "";
        for (int i = 0; i < 4; i++) {
            sent += new JSONObject(server.takeRequest().getBody().readUtf8()).getJSONArray("event_v3").getJSONObject(0).getString("event") + " ";
        }
        // The first event of each of the four bodies shows level_up being resent after each
        // failure, with charge going out between.
        assertEquals("level_up level_up charge level_up ", sent);
    }

    @Test
    public void aThrottledLevelHoldsEventsBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        AppLogContext c = TestLog.open(server.url("/").toString());
        // The throttle level is stored as 2 with the current time, so the sender starts out
        // already throttled.
        c.config.prefs.edit().putInt("sender_downgrade_index", 2).putLong("sender_downgrade_time", System.currentTimeMillis()).commit();
        SenderJob sender = new SenderJob(c);
        AppLogHolder.recordEvent("first", null, 0);
        assertTrue(sender.sendPending());
        AppLogHolder.recordEvent("second", null, 0);
        assertTrue(sender.sendPending());

        // Only the first send reaches the server; the second call still returns true, but its
        // event stays in the buffer.
        assertEquals(1, server.getRequestCount());
        assertEquals(1, c.getEventBuffer().getPending().size());
    }

    @Test
    public void sampledOutOrWithoutAnAppIdNothingIsPosted() throws Exception {
        AppLogContext c = TestLog.open(server.url("/").toString());
        // With this sample rate the event is not posted, yet sendPending reports true and keeps
        // the event.
        c.config.sampleRate = 10000;
        AppLogHolder.recordEvent("level_up", null, 0);
        assertTrue(new SenderJob(c).sendPending());
        assertEquals(1, c.getEventBuffer().getPending().size());

        // An empty applog.aid makes sendPending return false; across both parts of the test no
        // request reaches the server.
        System.setProperty("applog.aid", "");
        AppLogContext noAid = TestLog.open(server.url("/").toString());
        AppLogHolder.recordEvent("level_up", null, 0);
        assertFalse(new SenderJob(noAid).sendPending());
        assertEquals(0, server.getRequestCount());
    }
}
