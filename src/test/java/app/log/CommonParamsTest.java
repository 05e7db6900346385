/*
 * Checks how CommonParams builds URLs, using a test log context opened on a local base URL, and
 * checks the cdid header filler. System properties set the single and secondary URLs before
 * TestLog.open. tearDown clears the static extra-parameter provider and closes the log, so one
 * test's settings do not reach the next.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.bytedance.applog.Level;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {
    /**
     * These tests only build and parse URLs, so the base just has to be a well-formed address.
     */
    private static final String BASE = "http://127.0.0.1:9/";

    @After
    public void tearDown() {
        CommonParams.extraProvider = null;
        TestLog.close();
    }

    @Test
    public void urlsFollowTheSourceTypeAndCarryDeviceAndHeaderParams() {
        System.setProperty("applog.single_url", BASE + "single");
        System.setProperty("applog.secondary_urls", BASE + "b1," + BASE + "b2");
        AppLogContext c = TestLog.open(BASE);
        JSONObject header = c.headerHolder.getHeader();

        // Source type 0 gives one events URL on the base. It carries aid, platform, channel and
        // the stored cdid, and ends with the default parameter string.
        String[] urls = CommonParams.getUrls(c, header, false, 0);
        assertEquals(1, urls.length);
        Uri uri = Uri.parse(urls[0]);
        assertEquals("/applog/events", uri.getPath());
        assertEquals("1", uri.getQueryParameter("aid"));
        assertEquals("android", uri.getQueryParameter("device_platform"));
        assertEquals("default", uri.getQueryParameter("channel"));
        assertEquals(DeviceIdUtil.getCdid(c.config.prefs), uri.getQueryParameter("cdid"));
        assertTrue(urls[0].endsWith("&" + ConfigUtils.DEFAULT_PARAM));
        // Type 1 switches to the single URL and type 2 yields no URL. With the flag set, type 0
        // gives two URLs, one for each secondary URL set above.
        assertTrue(CommonParams.getUrls(c, header, false, 1)[0].startsWith(BASE + "single?"));
        assertEquals(0, CommonParams.getUrls(c, header, false, 2).length);
        assertEquals(2, CommonParams.getUrls(c, header, true, 0).length);
    }

    @Test
    public void urlParamsAlreadyThereStayAndOnlyL0AddsPrivateIds() throws Exception {
        AppLogContext c = TestLog.open(BASE);
        // The provider offers aid 99, yet aid stays "1", so the context's own value wins over
        // extra parameters.
        CommonParams.extraProvider = level -> Collections.singletonMap("aid", "99");
        JSONObject header = new JSONObject().put("openudid", "u-1");

        Uri l1 = Uri.parse(CommonParams.buildUrl(c.context, header, BASE + "x?channel=own", true, Level.L1));
        // The channel already in the URL stays as the only channel value rather than being
        // duplicated.
        assertEquals(Collections.singletonList("own"), l1.getQueryParameters("channel"));
        assertEquals("1", l1.getQueryParameter("aid"));
        // At level L1 neither app_name nor the header's openudid is added, while L0 copies
        // openudid from the header.
        assertFalse(l1.getQueryParameterNames().contains("app_name"));
        assertFalse(l1.getQueryParameterNames().contains("openudid"));
        Uri l0 = Uri.parse(CommonParams.buildUrl(c.context, header, BASE + "x", true, Level.L0));
        assertEquals("u-1", l0.getQueryParameter("openudid"));
    }

    @Test
    public void cdidIsFilledOnlyWhenStored() throws Exception {
        AppLogContext c = TestLog.open(BASE);
        JSONObject header = new JSONObject();
        // fill returns true and writes the cdid kept in the prefs. After the prefs are cleared, it
        // returns false.
        assertTrue(new CdidHeaderFiller(c.config).fill(header));
        assertEquals(DeviceIdUtil.getCdid(c.config.prefs), header.getString("cdid"));

        c.config.prefs.edit().clear().commit();
        assertFalse(new CdidHeaderFiller(c.config).fill(new JSONObject()));
    }
}
