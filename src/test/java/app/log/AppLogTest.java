/*
 * Runs the game activity with the LogServer rule and follows the app log from start-up to a
 * delivered event. The launch itself triggers the config request. The charge event is then awaited
 * on the same server, and the stored fetch interval is read back afterwards.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilavan.game.GameManager;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    @Rule
    public LogServer log = new LogServer();

    @Test
    public void theGameStartsTheLogAndItsEventsReachTheServer() throws Exception {
        ActivityController<BubbleActivity> c = BubbleActivityTest.launch(true, null);
        // The config request is the first one the server receives. takeRequest waits up to ten
        // seconds and returns null on timeout, which would then fail at getPath.
        RecordedRequest config = log.server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue(config.getPath(), config.getPath().startsWith("/applog/config?"));
        JSONObject body = new JSONObject(config.getBody().readUtf8());
        // The request body is JSON, carrying the magic tag and a header whose aid is "1".
        assertEquals("ss_app_log", body.getString("magic_tag"));
        assertEquals("1", body.getJSONObject("header").getString("aid"));

        // A charge result becomes a charge event whose params carry the order id.
        GameManager.getInstance().TJChargeResult("order-7");
        assertEquals("order-7", log.awaitEvent("charge").getJSONObject("params").getString("order_id"));
        // the config reply was stored before the sender ran on the same worker
        Context app = RuntimeEnvironment.getApplication();
        // The interval is stored in milliseconds, so one hour is read back as 3600000.
        assertEquals(3600000L, app.getSharedPreferences("applog", 0).getLong("fetch_interval", 0));
        c.pause().stop().destroy();
    }
}
