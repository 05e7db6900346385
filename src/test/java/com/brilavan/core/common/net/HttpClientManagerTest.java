/*
 * Exercises HttpClientManager's synchronous and asynchronous GET and POST helpers against a local
 * MockWebServer. Each test queues responses, makes its calls, then checks both the returned
 * HttpResponse and the requests the server recorded, in arrival order. Asynchronous results go
 * through callback into answers, and answer waits for the next one.
 */
package com.brilavan.core.common.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    /**
     * The shared singleton, so every test in this class goes through the same manager.
     */
    private final HttpClientManager http = HttpClientManager.getInstance();
    private final BlockingQueue<HttpResponse> answers = new LinkedBlockingQueue<>();
    /**
     * Each async HttpResponse is appended to the thread-safe queue from whatever thread delivers
     * it.
     */
    private final HttpClient.HttpCallback callback = answers::add;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 on loopback lets the system pick a free port for each test.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    private HttpResponse answer() throws InterruptedException {
        // Returns null after 10 s with no answer, which makes the following assertion fail rather
        // than hang.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void getSyncGivesTextOrBytesWithTheParamsInTheQuery() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // The reserved characters must be percent-encoded as %26, %3D and %23 in the query. The
        // LinkedHashMap keeps a, b and c in insertion order there.
        params.put("c", "x&y=z#w");
        HttpResponse text = http.getDatasync(url("/g"), params);
        assertEquals(200, text.getCode());
        assertEquals("OK", text.getMessage());
        assertEquals("hello", text.getBody());
        assertEquals("/g?a=1&b=2&c=x%26y%3Dz%23w", server.takeRequest().getPath());
        // A URL that already carries a query is sent unchanged.
        assertArrayEquals(new byte[]{1, 2, 3}, http.getByteDataByUrlsync(url("/b?x=1")).getBytes());
        assertEquals("/b?x=1", server.takeRequest().getPath());
    }

    @Test
    public void postSyncSendsFormBytesTextAndJson() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("ok" + i));
        }
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        // The empty value is left out of the form body, which is therefore "a=1".
        form.put("b", "");
        assertEquals("ok0", http.postDataSync(url("/p"), form).getBody());
        http.postDataSync(url("/p"), new byte[]{9});
        http.postDataSync(url("/p"), "plain");
        assertEquals("ok3", http.postJsonDataSync(url("/p"), "{\"k\":1}").getBody());
        // takeRequest returns requests in arrival order: form, bytes, text, then JSON.
        RecordedRequest r = server.takeRequest();
        assertEquals("a=1", r.getBody().readUtf8());
        assertEquals("application/octet-stream", server.takeRequest().getHeader("Content-Type"));
        assertEquals("plain", server.takeRequest().getBody().readUtf8());
        r = server.takeRequest();
        assertEquals("{\"k\":1}", r.getBody().readUtf8());
        assertTrue(r.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void getAsyncAnswersTextAndBytes() throws Exception {
        server.enqueue(new MockResponse().setBody("async"));
        // A 404 still reaches the callback, carrying its code and raw body bytes.
        server.enqueue(new MockResponse().setResponseCode(404).setBody(new Buffer().write(new byte[]{7})));
        http.getDataAsync(url("/a"), null, callback, "t");
        assertEquals("async", answer().getBody());
        http.getByteDataAsync(url("/b"), null, callback, "t");
        HttpResponse bytes = answer();
        assertEquals(404, bytes.getCode());
        assertArrayEquals(new byte[]{7}, bytes.getBytes());
    }

    @Test
    public void postAsyncSendsJsonAndText() throws Exception {
        server.enqueue(new MockResponse().setBody("j"));
        server.enqueue(new MockResponse().setBody("t"));
        http.postJsonDataAsync(url("/j"), "{}", callback, "t");
        assertEquals("j", answer().getBody());
        assertTrue(server.takeRequest().getHeader("Content-Type").startsWith("application/json"));
        http.postDataAsync(url("/t"), "text", callback, "t");
        assertEquals("t", answer().getBody());
        assertTrue(server.takeRequest().getHeader("Content-Type").startsWith("text/plain"));
    }

    @Test
    public void cancelByTagEndsTheCallWithAnError() throws Exception {
        // NO_RESPONSE keeps the call open. takeRequest confirms the request arrived, so the cancel
        // hits a running call.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        http.getDataAsync(url("/slow"), null, callback, "slow");
        server.takeRequest();
        http.cancleRequestByTag("slow");
        assertEquals(HttpClientManager.REQUEST_ERROR, answer().getCode());
    }

    @Test
    public void unreachableServerGivesTheErrorCode() throws Exception {
        // The URL is taken before shutdown so that it points at a port no longer listening.
        String closed = url("/x");
        server.shutdown();
        http.getDataAsync(closed, null, callback, "t");
        HttpResponse r = answer();
        assertEquals(HttpClientManager.REQUEST_ERROR, r.getCode());
        assertTrue(r.getMessage().contains("Failed to connect"));
        // The synchronous form reports the same failure as code 0 instead of REQUEST_ERROR.
        assertEquals(0, http.getDatasync(closed, null).getCode());
    }
}
