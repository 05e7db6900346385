package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;

import com.brilavan.game.GameManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.bradero.dn.BubbleActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("applog.config_url");
        System.clearProperty("applog.log_urls");
        server.shutdown();
    }

    @Test
    public void theGameStartsTheLogAndItsEventsReachTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"magic_tag\":\"ss_app_log\",\"config\":{\"fetch_interval\":3600}}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start(0);
        System.setProperty("applog.config_url", server.url("/applog/config").toString());
        System.setProperty("applog.log_urls", server.url("/applog/events").toString());
        ConfigurationInfo ci = new ConfigurationInfo();
        ci.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<BubbleActivity> c = Robolectric.buildActivity(BubbleActivity.class).setup();

        RecordedRequest config = server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(config.getPath(), config.getPath().startsWith("/applog/config?"));
        JSONObject body = new JSONObject(config.getBody().readUtf8());
        assertEquals("ss_app_log", body.getString("magic_tag"));
        assertEquals("1", body.getJSONObject("header").getString("aid"));

        GameManager.getInstance().TJChargeResult("order-7");
        AppLogHolder.flush();
        RecordedRequest events = server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(events.getPath(), events.getPath().startsWith("/applog/events?"));
        assertEquals("1", events.getRequestUrl().queryParameter("aid"));
        JSONObject event = new JSONObject(events.getBody().readUtf8()).getJSONArray("event_v3").getJSONObject(0);
        assertEquals("charge", event.getString("event"));
        assertEquals("order-7", event.getJSONObject("params").getString("order_id"));
        // the config reply was stored before the sender ran on the same worker
        assertEquals(3600000L, app.getSharedPreferences("applog", 0).getLong("fetch_interval", 0));
        c.pause().stop().destroy();
    }
}
