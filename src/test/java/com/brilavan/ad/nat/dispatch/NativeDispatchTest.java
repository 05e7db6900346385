/*
 * Drives native ad positions end to end under Robolectric. Each test loads a position through
 * ADManager, opens it into a named layer, and inspects the view placed last in that layer: its
 * texts, images, layout params and close behaviour. The helpers wrap the engine calls and the
 * main-looper idling they need. result reads the engine's call log to learn whether a position
 * ended in a show ("true") or a failure ("false"). AdLiveData posted on the default EventBus is
 * recorded by onAd only while the instance is registered, which is between startGame and endGame.
 */
package com.brilavan.ad.nat.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.game.AdLiveData;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each native view from the engine's open of a position, with MBridge's loaded native data. */
@RunWith(RobolectricTestRunner.class)
public class NativeDispatchTest {
    /**
     * awaitEvent on this rule is how the start-up splash test waits for its reported load, show
     * and close events.
     */
    @org.junit.Rule
    public app.log.LogServer logServer = new app.log.LogServer();
    /**
     * One "name:code/result" entry per AdLiveData received, so a test can count clicks: two clicks
     * on the msg view yield two "nat_msg:4/0" entries.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * A fresh activity per test, launched in startGame and destroyed in endGame.
     */
    private ActivityController<BubbleActivity> game;

    @Subscribe
    public void onAd(AdLiveData d) {
        // Joins name, code and result into the form the tests compare against, for example
        // "nat_banner:4/0".
        events.add(d.getAdName() + ":" + d.getCode() + "/" + d.getAdResult());
    }

    @Before
    public void startGame() {
        // Cleared before launch so that result and the log checks see only calls made during this
        // test.
        BubbleActivityTest.clearNativeLog();
        game = BubbleActivityTest.launch(true, null);
        // Registered after the launch, so events posted while the activity starts are not
        // recorded.
        EventBus.getDefault().register(this);
    }

    @After
    public void endGame() {
        // Unregistering keeps this finished instance from receiving events posted by later tests
        // on the shared default bus.
        EventBus.getDefault().unregister(this);
        game.pause().stop().destroy();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task due in that window;
        // idle(0) runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The engine loads the position; the request's param, with MBridge's data once idle. */
    static ADParam load(String position) {
        ADManager.loadAd(position);
        // Runs the work the load posted to the main looper before the params are searched.
        idle(0);
        // Scans ids from 10000 down to 1 and returns the first param whose position name matches,
        // so the highest matching id wins; ids above 10000 are never checked, and null means no
        // param holds the position.
        for (int id = 10000; id > 0; id--) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals(position)) {
                return p;
            }
        }
        return null;
    }

    /** The engine opens the position; the view now last in the layer. */
    static View open(String position, String layer) {
        ADManager.openAd(position, "s", "t");
        // Lets the posted open add its view before the layer is read.
        idle(0);
        ViewGroup g = SDKManager.getInstance().getLayout(layer);
        // The last child is the view added most recently; an empty layer gives null, which the
        // failure tests assert.
        return g.getChildCount() == 0 ? null : g.getChildAt(g.getChildCount() - 1);
    }

    /** The image once Glide's worker has handed it to the main thread. */
    static android.graphics.drawable.Drawable glided(View v, int id) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 s. Each round sleeps the test thread so a
        // background loader can post, then runs what it posted on the main looper. Returns null if
        // no drawable arrived in time.
        ImageView image = v.findViewById(id);
        for (int wait = 0; wait < 250 && image.getDrawable() == null; wait++) {
            Thread.sleep(20);
            idle(0);
        }
        return image.getDrawable();
    }

    static String text(View v, int id) {
        // Casts to TextView, so an id that is missing or belongs to another view type throws
        // instead of returning text.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the engine was told of the position's end: true after a show, false on a failure. */
    static String result(String position) {
        List<String> log = BubbleActivityTest.nativeLog();
        // Walks the log from its end so the latest VideoCallBack for the position wins. Entries
        // look like "VideoCallBack(reward#true#12#...)", so the second "#" field is the result.
        // The "#" in the prefix stops a position from matching a longer name that begins with it.
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("VideoCallBack(" + position + "#")) {
                return log.get(i).split("#")[1];
            }
        }
        return "none";
    }

    @Test
    public void msgViewShowsItsAdReactsAndCloses() throws Exception {
        // p is kept to reach its native data and to check, after the close, that its id no longer
        // maps to a param.
        ADParam p = load("nat_msg");
        View v = open("nat_msg", "msg");
        assertEquals("NewNativeMsgView", v.getClass().getSimpleName());
        assertEquals("App mtg_nat_msg", text(v, R.id.C));
        assertEquals("An app advertised on unit mtg_nat_msg", text(v, R.id.k));
        assertTrue(((ViewGroup) v.findViewById(R.id.p)).getChildAt(2) instanceof ViewGroup);
        assertNotNull(v.findViewById(com.ad.mtg.R.id.media_view));
        assertNotNull(v.findViewById(R.id.ad_logo));
        // The msg view is placed 40 px below the top of its layer.
        assertEquals(40, ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin);
        // The icon at R.id.q arrives asynchronously, so it is awaited through glided.
        assertTrue(glided(v, R.id.q) instanceof BitmapDrawable);

        // The listener drives the action label at R.id.l through download progress, install and
        // open texts.
        NativeData.DownloadListener download = SDKManager.getInstance().getNativeData(p).getDownloadListener();
        download.downloadActive(42);
        assertEquals("下载42%", text(v, R.id.l));
        download.downloadFinished();
        assertEquals("点击安装", text(v, R.id.l));
        download.appInstalled();
        assertEquals("点击打开", text(v, R.id.l));
        // A failure reported after the install leaves the label in its installed state.
        download.downloadFailed(1, "x");
        assertEquals("点击打开", text(v, R.id.l));

        v.findViewById(R.id.l).performClick();
        v.findViewById(com.ad.mtg.R.id.media_view).performClick();
        // Each of the two clicks posts one AdLiveData with code 4 and result 0.
        assertEquals(2, events.stream().filter(e -> e.equals("nat_msg:4/0")).count());
        // The shown message is logged exactly once for this view, even after the clicks.
        assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("ADParam").stream()
                .filter(l -> l.msg.equals("nat_msg self-rendered view shown")).count());
        // Called with id -1 and a null argument; the test only requires that this returns without
        // throwing.
        new NativeDispatch().eventCallBack(-1, 1, null);

        View close = v.findViewById(R.id.h);
        // The close button starts invisible and becomes visible once 1000 ms of looper time have
        // passed.
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("msg").getChildCount());
        assertEquals("true", result("nat_msg"));
        // Closing also drops the param from SDKManager, so its id maps to null afterwards.
        assertEquals(null, SDKManager.getInstance().getAdParam(p.getId()));

        // subStyle 5 switches both the label and the description at R.id.k to a text size of 16.
        load("nat_msg").setValue("subStyle", "5");
        View five = open("nat_msg", "msg");
        assertEquals(16f, ((TextView) five.findViewById(R.id.l)).getTextSize(), 0f);
        assertEquals(16f, ((TextView) five.findViewById(R.id.k)).getTextSize(), 0f);
    }

    @Test
    public void iconViewShowsAtItsPlaceAndCloses() {
        load("nat_icon");
        ViewGroup v = (ViewGroup) open("nat_icon", "icon");
        assertEquals("NativeIconView", v.getClass().getSimpleName());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // The icon's size and place come from its position: width 100 and left margin 10.
        assertEquals(100, lp.width);
        assertEquals(10, lp.leftMargin);
        // The icon view wraps a single root. The root's child at index 2 carries a background, and
        // its child at index 3 closes the ad.
        ViewGroup root = (ViewGroup) v.getChildAt(0);
        assertNotNull(root.findViewById(com.ad.mtg.R.id.media_view));
        assertNotNull(root.getChildAt(2).getBackground());
        root.getChildAt(3).performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("icon").getChildCount());
        assertEquals("true", result("nat_icon"));
    }

    @Test
    public void msgWithoutPlaceOrOpenedBeforeLoadFails() {
        // A position named plain "msg" loads, but opening it adds no view and the engine is told
        // false.
        load("msg");
        assertEquals(null, open("msg", "msg"));
        assertEquals("false", result("msg"));
        // The log is cleared so the next result sees only the second open. nat_msg was never
        // loaded in this test, so opening it fails.
        BubbleActivityTest.clearNativeLog();
        assertEquals(null, open("nat_msg", "msg"));
        assertEquals("false", result("nat_msg"));
    }

    @Test
    public void bannerStylesShowTheAdAndClose() throws Exception {
        // Opening before any load adds nothing.
        View mix = open("nat_banner", "banner");
        assertEquals(null, mix);
        load("nat_banner");
        mix = open("nat_banner", "banner");
        assertEquals("MixNativeBannerView", mix.getClass().getSimpleName());
        assertEquals("App mtg_nat_banner", text(mix, R.id.A));
        assertEquals("立即查看", text(mix, R.id.l));
        assertNotNull(mix.findViewById(com.ad.mtg.R.id.media_view));
        // A tap anywhere on the mix banner counts as a click; R.id.w is its close control.
        mix.performClick();
        assertTrue(events.contains("nat_banner:4/0"));
        mix.findViewById(R.id.w).performClick();
        assertEquals("true", result("nat_banner"));

        // subStyle 5 selects the new-year banner and subStyle 7 the gif banner. Each is loaded
        // afresh because the previous param ends with its close.
        load("nat_banner").setValue("subStyle", "5");
        View year = open("nat_banner", "banner");
        assertEquals("NewYearBannerView", year.getClass().getSimpleName());
        assertEquals("An app advertised on unit mtg_nat_banner", text(year, R.id.k));
        year.findViewById(R.id.h).performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("banner").getChildCount());

        load("nat_banner").setValue("subStyle", "7");
        View gif = open("nat_banner", "banner");
        assertEquals("NativeGifBannerView", gif.getClass().getSimpleName());
        // The gif banner is 480 px wide; once it closes, the banner layer is back at MATCH_PARENT
        // width.
        assertEquals(480, gif.getLayoutParams().width);
        assertTrue(glided(gif, R.id.d) instanceof BitmapDrawable);
        assertNotNull(gif.findViewById(com.ad.mtg.R.id.media_view));
        gif.findViewById(R.id.h).performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("banner").getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, SDKManager.getInstance().getLayout("banner").getLayoutParams().width);
    }

    @Test
    public void plaqueStylesShowTheAdAndClose() {
        load("nat_plaque").setValue("subStyle", "19");
        View plaque = open("nat_plaque", "plaque");
        assertEquals("NewNativePlaqueView", plaque.getClass().getSimpleName());
        assertEquals("App mtg_nat_plaque", text(plaque, R.id.C));
        View close = plaque.findViewById(R.id.h);
        // The close button of subStyle 19 starts 11 px wide and becomes 25 px wide after the
        // action R.id.l is tapped.
        assertEquals(11, close.getLayoutParams().width);
        assertEquals(View.VISIBLE, plaque.findViewById(R.id.g).getVisibility());
        plaque.findViewById(R.id.l).performClick();
        assertEquals(25, close.getLayoutParams().width);
        close.performClick();
        assertEquals("true", result("nat_plaque"));

        load("nat_plaque").setValue("subStyle", "16");
        View year = open("nat_plaque", "plaque");
        assertEquals("NewYearPlaqueView", year.getClass().getSimpleName());
        assertEquals("点击\n查看", text(year, R.id.l));
        year.findViewById(R.id.l).performClick();
        assertTrue(events.contains("nat_plaque:4/0"));
        assertEquals(View.VISIBLE, year.findViewById(R.id.h).getVisibility());
        // closeAd is called while a newly loaded param is pending; the open view still goes and
        // the reported result is true.
        load("nat_plaque");
        ADManager.closeAd("nat_plaque");
        assertEquals(0, SDKManager.getInstance().getLayout("plaque").getChildCount());
        assertEquals("true", result("nat_plaque"));
    }

    @Test
    public void nativeSplashCountsDownAndClosesOnSkipOrTime() {
        load("nat_splash");
        View splash = open("nat_splash", "natSplash");
        assertEquals("NativeSplashView", splash.getClass().getSimpleName());
        assertEquals("App mtg_nat_splash", text(splash, R.id.tv_title));
        assertEquals("Bubble", text(splash, R.id.tv_app_name));
        RatioFrameLayout media = splash.findViewById(R.id.media_container);
        // With the width fixed at 320 and the height capped at 400, the media container measures
        // 200 tall. That is a width-to-height ratio of 1.6.
        media.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertEquals(200, media.getMeasuredHeight());
        TextView skip = splash.findViewById(R.id.tv_skip);
        // The skip label starts hidden; 150 ms later it shows the countdown at 4 seconds.
        assertEquals(View.GONE, skip.getVisibility());
        idle(150);
        assertEquals("跳过4s", skip.getText().toString());
        skip.performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("natSplash").getChildCount());
        assertEquals("true", result("nat_splash"));

        // In landscape, the app label is replaced by a non-localized "Bubble!" to show that the
        // name view follows the app's label.
        RuntimeEnvironment.setQualifiers("+land");
        BubbleActivityTest.clearNativeLog();
        android.content.pm.ApplicationInfo app = shadowOf(game.get().getPackageManager())
                .getInternalMutablePackageInfo(game.get().getPackageName()).applicationInfo;
        app.labelRes = 0;
        app.nonLocalizedLabel = "Bubble!";
        load("nat_splash");
        splash = open("nat_splash", "natSplash");
        assertEquals("Bubble!", text(splash, R.id.tv_app_name));
        media = splash.findViewById(R.id.media_container);
        // The same ratio applies with the height fixed at 100: the width comes out at 100 × 1.6 =
        // 160, within the 470 cap.
        media.measure(MeasureSpec.makeMeasureSpec(470, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(160, media.getMeasuredWidth());
        // Without a tap the splash closes by itself between 3900 ms and 4100 ms after opening, and
        // only then reports true.
        idle(3900);
        assertEquals("none", result("nat_splash"));
        idle(200);
        assertEquals(0, SDKManager.getInstance().getLayout("natSplash").getChildCount());
        assertEquals("true", result("nat_splash"));
    }

    @Test
    public void startUpNativeSplashShowsAndTracksItsEvents() throws Exception {
        // The private config JSON is edited through reflection so that init finds a start-up
        // splash of type natSplash with code mtg_start_nat.
        java.lang.reflect.Field f = com.brilavan.core.kinetic.config.ConfigVigame.class.getDeclaredField("config");
        f.setAccessible(true);
        ((org.json.JSONObject) f.get(com.brilavan.core.kinetic.config.ConfigVigame.getInstance())).getJSONObject("ad")
                .put("splash", new org.json.JSONObject().put("platform", "mobvista").put("code", "mtg_start_nat").put("type", "natSplash"));
        SDKManager.getInstance().init(game.get());
        // 150 ms lets the start-up splash appear in the natSplash layer.
        idle(150);
        ViewGroup layer = SDKManager.getInstance().getLayout("natSplash");
        assertEquals("NativeSplashView", layer.getChildAt(0).getClass().getSimpleName());
        idle(4100);
        assertEquals(0, layer.getChildCount());
        // Each status is reported as an event named splash_<platform>_<status>_<code>, and these
        // three are awaited in order.
        for (String status : List.of("loadsucc", "show", "close")) {
            logServer.awaitEvent("splash_mobvista_" + status + "_mtg_start_nat");
        }
    }

    @Test
    public void yuansAndEmbeddedAdsShowAndClose() {
        load("nat_yuans");
        View yuans = open("nat_yuans", "yuans");
        assertEquals("NewNativeYuansView", yuans.getClass().getSimpleName());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) yuans.getLayoutParams();
        // The yuans view is placed 300 px wide at a top margin of 330.
        assertEquals(300, lp.width);
        assertEquals(330, lp.topMargin);
        yuans.findViewById(com.ad.mtg.R.id.a).performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("yuans").getChildCount());
        assertEquals("true", result("nat_yuans"));
        // With y set to 400, the view's bottom edge lands at 470 and its width drops to 175.
        load("nat_yuans").setValue("y", "400");
        lp = (ViewGroup.MarginLayoutParams) open("nat_yuans", "yuans").getLayoutParams();
        assertEquals(470, lp.topMargin + lp.height);
        assertEquals(175, lp.width);

        load("nat_embedded");
        View embedded = open("nat_embedded", "msg");
        assertEquals("NativeEmbeddedAdView", embedded.getClass().getSimpleName());
        lp = (ViewGroup.MarginLayoutParams) embedded.getLayoutParams();
        // The embedded view goes into the msg layer as 280 × 210 at a top margin of 100, with its
        // R.id.l area filled with opaque 0xFF0099FF.
        assertEquals(280, lp.width);
        assertEquals(210, lp.height);
        assertEquals(100, lp.topMargin);
        assertEquals(0xFF0099FF, ((ColorDrawable) embedded.findViewById(R.id.l).getBackground()).getColor());
        embedded.findViewById(R.id.n).performClick();
        assertTrue(events.contains("nat_embedded:4/0"));
        ADManager.closeAd("nat_embedded");
        assertEquals(0, SDKManager.getInstance().getLayout("msg").getChildCount());
        assertEquals("true", result("nat_embedded"));
    }

    @Test
    public void yuansBelowTheScreenFailsAndAnUnreadEmbeddedColorStaysClear() {
        // In landscape, the same yuans position cannot be placed, so opening fails and reports
        // false.
        RuntimeEnvironment.setQualifiers("+land");
        load("nat_yuans");
        assertEquals(null, open("nat_yuans", "yuans"));
        assertEquals("false", result("nat_yuans"));
        // A clickRect color of "#bad" leaves R.id.n's background a ColorDrawable of color 0, which
        // is fully transparent.
        load("nat_embedded").setValue("view_json", "{\"showRect\":{},\"clickRect\":[{\"color\":\"#bad\"}]}");
        assertEquals(0, ((ColorDrawable) open("nat_embedded", "msg").findViewById(R.id.n).getBackground()).getColor());
    }

    @Test
    public void pictureAdsShowTheDownloadedImageOrFail() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order: the first request gets the PNG, the second a 404.
        // The third URL is null and sends no request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("src/main/res/drawable/ad_logo.png")))));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        String[] urls = {server.url("/a.png").toString(), server.url("/b.png").toString(), null};
        String[] results = new String[3];
        for (int i = 0; i < 3; i++) {
            ADParam p = load("nat_msg");
            // The loaded data is replaced by picture data whose only image is urls[i], before the
            // open.
            NativeAdData picture = new NativeAdData(RuntimeEnvironment.getApplication(), p);
            picture.setImageList(Collections.singletonList(urls[i]));
            p.setNativeDataLoadSuccess(picture);
            BubbleActivityTest.clearNativeLog();
            ADManager.openAd("nat_msg", "s", "t");
            // Waits up to 100 rounds of 20 ms until either a result is logged or a view appears in
            // the msg layer.
            for (int wait = 0; wait < 100 && "none".equals(result("nat_msg"))
                    && SDKManager.getInstance().getLayout("msg").getChildCount() == 0; wait++) {
                Thread.sleep(20);
                idle(0);
            }
            if (i == 0) {
                View v = SDKManager.getInstance().getLayout("msg").getChildAt(0);
                // The downloaded PNG is shown with a bitmap width of 60, under the fixed title at
                // R.id.C.
                assertEquals(60, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.r)).getDrawable()).getBitmap().getWidth());
                assertEquals("猜你喜欢", text(v, R.id.C));
                ADManager.closeAd("nat_msg");
            }
            results[i] = result("nat_msg");
        }
        server.shutdown();
        // Only the served image is shown; the 404 and the null URL both end in false.
        assertArrayEquals(new String[]{"true", "false", "false"}, results);
    }
}
