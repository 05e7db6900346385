/*
 * Checks ConfigUpdater against a MockWebServer: fetching the config, storing its values,
 * rescheduling by the fetch interval, retrying failures, and decrypting an encrypted reply.
 * Scheduling runs on Robolectric's main looper, so the tests advance its clock with idle and
 * idleFor and count server requests to see when a fetch happened. tearDown closes the test log and
 * shuts the server down, so each test starts with a fresh context.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    /**
     * Intervals in the reply are in seconds, and the stored prefs are in milliseconds:
     * batch_event_interval 20 becomes 20000, and fetch_interval 3600 becomes 3600000.
     */
    private static final String REPLY = "{\"magic_tag\":\"ss_app_log\",\"config\":{\"batch_event_interval\":20,"
            + "\"fetch_interval\":3600,\"forbid_report_phone_detail_info\":1,\"sample_rate\":100,\"max_count\":5}}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        TestLog.close();
        server.shutdown();
    }

    @Test
    public void fetchStoresTheConfigAndRunsAgainAfterItsInterval() throws Exception {
        server.enqueue(new MockResponse().setBody(REPLY));
        server.enqueue(new MockResponse().setBody(REPLY));
        AppLogContext c = TestLog.open(server.url("/").toString());
        new ConfigUpdater(c).start();
        // idle runs the work that start posted to the main looper, so the first request has been
        // made before takeRequest reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // The config request carries aid 1 both as a query parameter and inside the header of the
        // JSON body.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath().startsWith("/applog/config?"));
        assertEquals("1", request.getRequestUrl().queryParameter("aid"));
        assertEquals("1", new JSONObject(request.getBody().readUtf8()).getJSONObject("header").getString("aid"));
        SharedPreferences prefs = c.config.prefs;
        assertEquals(20000, prefs.getLong("batch_event_interval", 0));
        assertEquals(3600000, prefs.getLong("fetch_interval", 0));
        // A positive last-config time shows the fetch was recorded. A forbid value of 1 becomes
        // true on the static holder.
        assertTrue(prefs.getLong("app_log_last_config_time", 0) > 0);
        assertTrue(AppLogHolder.forbidReportPhoneDetailInfo);
        assertEquals(100, c.config.sampleRate);
        assertEquals(5, c.config.maxCount);

        // With a fetch interval of 3600 seconds, 3599 seconds pass with no new request, and the
        // next second brings the second fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3599));
        assertEquals(1, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failedFetchesRetryByTheRetryIntervals() throws Exception {
        // A 500 reply and a reply whose magic_tag is not ss_app_log both count as failures, so
        // only the third reply is stored.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"magic_tag\":\"other\",\"config\":{}}"));
        server.enqueue(new MockResponse().setBody(REPLY));
        AppLogContext c = TestLog.open(server.url("/").toString());
        new ConfigUpdater(c).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());

        // The first retry waits RetryPolicy.intervals[0] milliseconds. One millisecond short of
        // that there is still one request, and at the full delay there are two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetryPolicy.intervals[0] - 1));
        assertEquals(1, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, server.getRequestCount());
        // The wrong magic_tag leaves fetch_interval unset, so that reply is rejected before any
        // config value is written.
        assertFalse(c.config.prefs.contains("fetch_interval"));
        // The next retry waits intervals[1]. The third request gets the valid reply, and its
        // interval is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RetryPolicy.intervals[1]));
        assertEquals(3, server.getRequestCount());
        assertEquals(3600000, c.config.prefs.getLong("fetch_interval", 0));
    }

    @Test
    public void encryptedReplyIsDecryptedAndABadOneIsNotRetriedPlain() throws Exception {
        // With encryption on, the request body carries a key and an iv. The dispatcher uses them
        // to answer with REPLY gzipped and then encrypted with AES-CBC.
        System.setProperty("applog.encrypt", "true");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    // Key and iv are the ASCII bytes of the strings in the body, so the cipher
                    // accepts them only if they have valid AES key and block lengths.
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(body.getString("key").getBytes(StandardCharsets.US_ASCII), "AES"),
                            new IvParameterSpec(body.getString("iv").getBytes(StandardCharsets.US_ASCII)));
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                        out.write(REPLY.getBytes(StandardCharsets.UTF_8));
                    }
                    return new MockResponse().setBody(new Buffer().write(cipher.doFinal(zipped.toByteArray())));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        AppLogContext c = TestLog.open(server.url("/").toString());
        // fetchConfig runs directly on the test thread and returns true once the reply has been
        // decrypted, unzipped and stored.
        assertTrue(new ConfigUpdater(c).fetchConfig());
        assertEquals(3600000, c.config.prefs.getLong("fetch_interval", 0));

        // Once the plain reply arrives while encryption is on, fetchConfig returns false. The
        // total of two requests shows it did not retry the fetch unencrypted.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(REPLY);
            }
        });
        assertFalse(new ConfigUpdater(c).fetchConfig());
        assertEquals(2, server.getRequestCount());
    }
}
