/*
 * Tests the Baidu ad adapters through the game's ADManager and SDKManager on a launched
 * BubbleActivity. Static fields on BaiduNativeManager choose what a load returns: fill type,
 * shake, price and the base address for media, which points at a local server that answers every
 * request with a PNG. Ad outcomes arrive as AdLiveData on EventBus and are recorded as
 * "position:code:result"; SDK calls are read from the BaiduSDK log tag, and splash events are
 * awaited through the LogServer rule. Main-looper time is advanced in milliseconds to let loads
 * and timers run.
 */
package baidu.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import android.view.View;

import com.ad.baidu.UrlImageView;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.XNativeView;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.game.AdLiveData;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdsTest {
    @org.junit.Rule
    public app.log.LogServer logServer = new app.log.LogServer();
    private ActivityController<BubbleActivity> controller;
    private final List<String> results = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled once in setUp from the app's logo resource and used as the body of every media
     * response.
     */
    private final Buffer png = new Buffer();

    /** Each ad result as "position:code:result". */
    @Subscribe
    public void onAd(AdLiveData data) {
        results.add(data.getAdName() + ":" + data.getCode() + ":" + data.getAdResult());
    }

    @Before
    public void setUp() throws Exception {
        png.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/baidu_ad_logo.png")));
        // These fields are static, so each test starts them from the same values.
        BaiduNativeManager.fill = "image";
        BaiduNativeManager.shake = false;
        BaiduNativeManager.ecpm = "100";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(png);
            }
        });
        // Media URLs built by loads use this base, so image fetches reach the local server.
        BaiduNativeManager.mediaBase = server.url("/").toString();
        controller = BubbleActivityTest.launch(true, null);
        // Registered after launch, so results from the launch itself are recorded only if they are
        // posted later.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Destroys whichever controller is current, including one a test has relaunched.
        controller.pause().stop().destroy();
        server.shutdown();
    }

    private void awaitSplashEvents(String... names) throws Exception {
        for (String name : names) {
            logServer.awaitEvent(name);
        }
    }

    /**
     * Messages logged under the BaiduSDK tag, oldest first.
     */
    private static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("BaiduSDK").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sdkStartsOncePerProcessAndAgainWithTheWeChatIdASecondLater() throws Exception {
        java.lang.reflect.Field initialized = BaiduSdkInitializer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Lets the first launch's delayed start finish before the flag is reset, so no stale line
        // appears after the clear.
        idleFor(1000);
        // Resetting the static flag makes the next launch start the SDK again, as in a new
        // process.
        initialized.set(null, false);
        controller.pause().stop().destroy();
        ShadowLog.clear();
        controller = BubbleActivityTest.launch(true, null);
        // Right after launch there is one start, with no WeChat id.
        assertEquals(List.of("started appsid=baidu_app wx=null"), sdkLog());
        idleFor(1000);
        // One second later a second start carries the WeChat id.
        assertEquals("started appsid=baidu_app wx=wx_app", sdkLog().get(1));
        controller.pause().stop().destroy();
        controller = BubbleActivityTest.launch(true, null);
        idleFor(1000);
        // Relaunching without resetting the flag adds no start lines, so the total stays 2.
        assertEquals(2, sdkLog().size());
    }

    /** The engine loads the position; its request, with the feed's data once idle. */
    public static ADParam load(String position) {
        // Starts the load and gives the main looper 10 ms to finish it.
        ADManager.loadAd(position);
        idleFor(10);
        // Searches ids from 10000 down to 1 and returns the highest-numbered param for the
        // position, or null if none matches.
        for (int id = 10000; id > 0; id--) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals(position)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void feedLoadsEachCreativeIntoNativeData() throws Exception {
        NativeData image = SDKManager.getInstance().getNativeData(load("baidu_msg"));
        // A single-image fill has one URL under mediaBase, a 30-pixel-wide logo and no media view.
        assertEquals("SignleImg", image.getRenderType());
        assertEquals(List.of(BaiduNativeManager.mediaBase + "baidu/image.png"), image.getImageList());
        assertEquals("Ad baidu_msg", image.getTitle());
        assertEquals(30, image.getAdLogo().getWidth());
        assertNull(image.getMediaView());

        // Each load with a new fill value creates a new param, which load() then finds.
        BaiduNativeManager.fill = "pictures";
        NativeData pictures = SDKManager.getInstance().getNativeData(load("baidu_msg"));
        assertEquals("GroupImgs", pictures.getRenderType());
        assertEquals(3, pictures.getImageList().size());

        BaiduNativeManager.fill = "video";
        assertEquals("video", SDKManager.getInstance().getNativeData(load("baidu_msg")).getRenderType());
        // A video fill supplies an XNativeView as its media view.
        assertTrue(SDKManager.getInstance().getNativeData(load("baidu_msg")).getMediaView() instanceof XNativeView);

        BaiduNativeManager.fill = "image";
        BaiduNativeManager.shake = true;
        // With shake on, even an image fill gets a media view: a UrlImageView in the media
        // container and one view in the shake container.
        View shaken = SDKManager.getInstance().getNativeData(load("baidu_msg")).getMediaView();
        ViewGroup media = shaken.findViewById(com.ad.baidu.R.id.media_container);
        assertTrue(media.getChildAt(0) instanceof UrlImageView);
        assertEquals(1, ((ViewGroup) shaken.findViewById(com.ad.baidu.R.id.shake_container)).getChildCount());
        // The UrlImageView fetched its picture from the local server, under /baidu/, within 5
        // seconds.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/baidu/"));
    }

    @Test
    public void biddingFeedShowsWithTheWinNoticeAndReportsExposureAndClicks() throws Exception {
        // After loading, the ad opens in the "msg" layer of SDKManager.
        load("baidu_msg_bid");
        ADManager.openAd("baidu_msg_bid", "s", "t");
        ViewGroup layer = SDKManager.getInstance().getLayout("msg");
        // Polls for up to 100 rounds of 50 ms real time plus 10 ms of looper time until the ad
        // view is attached.
        for (int i = 0; i < 100 && layer.getChildCount() == 0; i++) {
            Thread.sleep(50);
            idleFor(10);
        }
        View view = layer.getChildAt(0);
        // The bid's win notice is logged by the time the view appears.
        assertTrue(sdkLog().contains("win notice baidu_msg_bid 99"));
        view.findViewById(com.appcleaner.applock.msg_style.R.id.l).performClick();
        idleFor(10);
        // The host view reports its show, the SDK its exposure.
        assertEquals(List.of("baidu_msg_bid:0:0", "baidu_msg_bid:2:0", "baidu_msg_bid:2:0", "baidu_msg_bid:4:0"), results);
    }

    @Test
    public void biddingFeedWinsOverTheFloorAndALaterLoadReleasesItWithTheLossNotice() {
        // The first bid load succeeds with code 0.
        ADManager.loadAd("baidu_msg_bid");
        idleFor(10);
        assertEquals(List.of("baidu_msg_bid:0:0"), results);
        ADManager.loadAd("baidu_msg_bid");
        // A second load logs a loss notice for the held ad at once, before any looper time passes.
        assertTrue(sdkLog().contains("loss notice baidu_msg_bid 203"));
        // The price is lowered before the looper runs; the results still show a second success,
        // and then the third load, at price 10, fails with 1:1.
        BaiduNativeManager.ecpm = "10";
        idleFor(10);
        ADManager.loadAd("baidu_msg_bid");
        idleFor(10);
        assertEquals(List.of("baidu_msg_bid:0:0", "baidu_msg_bid:0:0", "baidu_msg_bid:1:1"), results);
        // Three loss notices are logged in all.
        assertEquals(3, sdkLog().stream().filter(l -> l.equals("loss notice baidu_msg_bid 203")).count());
    }

    @Test
    public void feedWithoutFillOrWithoutPriceFailsToLoad() {
        // With no fill, the plain feed fails with 1:1.
        BaiduNativeManager.fill = "none";
        ADManager.loadAd("baidu_msg");
        idleFor(10);
        BaiduNativeManager.fill = "image";
        // An empty price makes the bidding feed fail with 1:1, although an image fill is present.
        BaiduNativeManager.ecpm = "";
        ADManager.loadAd("baidu_msg_bid");
        idleFor(10);
        assertEquals(List.of("baidu_msg:1:1", "baidu_msg_bid:1:1"), results);
    }

    @Test
    public void splashShowsInTheSplashLayerAndClosesWhenDismissed() throws Exception {
        // Adds a splash entry for Baidu to ConfigVigame's loaded ad config through reflection.
        java.lang.reflect.Field f = com.brilavan.core.kinetic.config.ConfigVigame.class.getDeclaredField("config");
        f.setAccessible(true);
        ((org.json.JSONObject) f.get(com.brilavan.core.kinetic.config.ConfigVigame.getInstance())).getJSONObject("ad")
                .put("splash", new org.json.JSONObject().put("platform", "baidu").put("code", "baidu_start"));
        // Clearing the splash singleton makes init build and show a new one from the edited
        // config.
        BaiduSplashAd.instance = null;
        SDKManager.getInstance().init(controller.get());
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        // The splash root is the last child that was added to the splash layer.
        ViewGroup root = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
        ViewGroup container = root.findViewById(com.ad.baidu.R.id.splash_container);
        idleFor(10);
        // After 10 ms the container holds two children.
        assertEquals(2, container.getChildCount());
        // After 5 seconds of looper time, the splash root has been removed from its layer.
        idleFor(5000);
        assertNull(root.getParent());
        // awaitEvent matches by name, so these events may arrive in any order.
        awaitSplashEvents("splash_baidu_loadsucc_baidu_start", "splash_baidu_show_baidu_start", "splash_baidu_close_baidu_start");
    }

    @Test
    public void splashFailureOrLandingPageCloseRemovesIt() throws Exception {
        BaiduSplashAd splash = new BaiduSplashAd();
        // This show gets an empty code; after 10 ms its root has been removed again.
        splash.show("", "baidu_app", null);
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        ViewGroup failed = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
        idleFor(10);
        assertNull(failed.getParent());

        splash.show("baidu_start", "baidu_app", null);
        ViewGroup root = (ViewGroup) layer.getChildAt(layer.getChildCount() - 1);
        // The new root is attached as soon as show returns.
        assertTrue(root.isAttachedToWindow());
        idleFor(10);
        ((ViewGroup) root.findViewById(com.ad.baidu.R.id.splash_container)).getChildAt(1).performClick();
        // Clicking the container's second child, then letting 10 ms pass, removes the root.
        idleFor(10);
        assertNull(root.getParent());
        // Each name is claimed once, so the two show entries require two separate show events.
        awaitSplashEvents("splash_baidu_loadfail_", "splash_baidu_loadsucc_baidu_start", "splash_baidu_show_baidu_start",
                "splash_baidu_clicked_baidu_start", "splash_baidu_show_baidu_start", "splash_baidu_close_baidu_start");
    }
}
