package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.game.AdLiveData;
import com.libAD.Vigame.R;
import com.qapp.appunion.sdk.newapi.MediaView;
import com.qapp.appunion.sdk.newapi.e_2;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import app.soltatia.SoltaTia;
import rewardvideo.RewardVideoAd;

/** The union network's jobs, each from the engine's ad entry through the framework. */
@RunWith(RobolectricTestRunner.class)
public class AdAgentTest {
    /**
     * Shared by Recorder and the static helpers; start clears it, so it holds only the current
     * test's results, in arrival order.
     */
    public static final List<String> events = new ArrayList<>();
    /**
     * Kept so stop can take the launched activity through pause, stop and destroy.
     */
    public static ActivityController<BubbleActivity> controller;
    public static Activity activity;
    /**
     * Created anew in each start and shut down in stop.
     */
    public static MockWebServer server;
    /** The server answers APK requests with 404 while set. */
    public static volatile boolean apkFails;

    /** Records each ad result as "position:code:result". */
    public static class Recorder {
        /**
         * Called by the default EventBus for each AdLiveData while registered; for example, a
         * failed open of union_banner, code 3 with result 1, is stored as union_banner:3:1.
         */
        @Subscribe
        public void on(AdLiveData d) {
            events.add(d.getAdName() + ":" + d.getCode() + ":" + d.getAdResult());
        }
    }

    /**
     * Registered in setUp and unregistered in tearDown, so no stale subscriber from an earlier
     * test keeps writing to events.
     */
    private final Recorder recorder = new Recorder();

    /** Starts the app and a server for the ads' icons and APKs. */
    public static void start() throws Exception {
        // Cleared first so results from a previous test cannot show up in this test's assertions.
        events.clear();
        server = new MockWebServer();
        // Routes by path prefix; any path that matches neither branch, and APK paths while
        // apkFails is set, fall through to a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/icon/")) {
                    // Each icon request gets a freshly encoded 16x16 PNG from png.
                    return new MockResponse().setBody(new Buffer().write(png()));
                }
                if (request.getPath().startsWith("/apk/") && !apkFails) {
                    // Returns a zero-filled 20000-byte body; when apkFails is set this branch is
                    // skipped and the request gets the 404 below.
                    return new MockResponse().setBody(new Buffer().write(new byte[20000]));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system choose a free port; binding to the loopback address keeps
        // server.url on 127.0.0.1.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Icon requests are built under this base URL; iconWhosePictureFailsCannotOpen repoints it
        // under /missing/ so its icon request misses the /icon/ prefix and gets 404.
        e_2.baseUrl = server.url("/").toString();
        controller = BubbleActivityTest.launch(true, null);
        activity = controller.get();
        // Runs the start-up work the launch posted to the main looper before any test acts.
        idle();
    }

    public static void stop() throws Exception {
        // The activity is torn down through its lifecycle before the server it may still call is
        // shut down.
        controller.pause().stop().destroy();
        server.shutdown();
        // Restores the e_2 fields that videoIconPlaysItsMediaView,
        // nativeDataLoadsRegistersAndClicks and nativeLoadWithoutAdsFails change, so later tests
        // see the starting values again.
        e_2.style = "";
        e_2.type = 0;
        e_2.count = 4;
        apkFails = false;
    }

    @Before
    public void setUp() throws Exception {
        start();
        // Registration comes after start, so results posted while the activity launched are not
        // recorded.
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(recorder);
        // Reset because rewardVideoRewardsOnlyWhenWatchedToTheEnd clears it partway through.
        RewardVideoAd.watchToEnd = true;
        stop();
    }

    /**
     * Encodes a blank 16x16 RGB image as PNG with ImageIO; the checked exception is rethrown
     * unchecked so the dispatcher, which cannot throw it, can call this.
     */
    static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs everything queued on Robolectric's paused main looper; without it, posted callbacks and
     * the results they post would not happen.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus an idle, about five seconds, so results handed
        // back from other threads get run on the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Scans ids 1 to 9999 and returns the first ADParam whose position name matches, or null when
     * none does.
     */
    static ADParam param(String position) {
        for (int id = 1; id < 10000; id++) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals(position)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsAtOpenShowsAndCloses() {
        ADManager.loadAd("union_banner");
        ADManager.openAd("union_banner", "", "");
        idle();
        View banner = activity.findViewById(R.id.banner_view);
        assertTrue(banner.isAttachedToWindow());
        banner.performClick();
        ADManager.closeAd("union_banner");
        assertNull(activity.findViewById(R.id.banner_view));
        // The exact order is pinned: load 0:0, a show 2:0, two 3:0 successes, then 4:0; any change
        // in when the framework posts one of these fails the test.
        assertEquals(Arrays.asList("union_banner:0:0", "union_banner:2:0", "union_banner:3:0", "union_banner:3:0",
                "union_banner:4:0"), events);
    }

    @Test
    public void bannerClosedBeforeItsViewCameFailsToOpen() {
        // Open and close both run before any idle, so the posted banner view never attaches.
        ADManager.openAd("union_banner", "", "");
        ADManager.closeAd("union_banner");
        idle();
        assertNull(activity.findViewById(R.id.banner_view));
        // The open's only result is a failure, code 3 with result 1.
        assertEquals(Arrays.asList("union_banner:3:1"), events);
    }

    @Test
    public void iconLoadsItsPictureAndOpensAtItsPlace() throws Exception {
        ADManager.loadAd("union_icon");
        // The icon picture is fetched from the server off the main thread, so waitFor polls for
        // the load's 0:0.
        waitFor(() -> events.contains("union_icon:0:0"));
        ADManager.openAd("union_icon", "", "");
        idle();
        // Opened a second time while already shown; the expected list below holds three 3:0
        // entries across both opens, the click and the close.
        ADManager.openAd("union_icon", "", "");
        View icon = activity.findViewById(R.id.icon_chouj);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(Arrays.asList(200, 200, 40, 60), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
        icon.performClick();
        // The icon's click opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ADManager.closeAd("union_icon");
        assertNull(activity.findViewById(R.id.icon_chouj));
        assertEquals(Arrays.asList("union_icon:0:0", "union_icon:3:0", "union_icon:3:0", "union_icon:3:0", "union_icon:4:0"),
                events);
    }

    @Test
    public void iconWhosePictureFailsCannotOpen() throws Exception {
        // With this base, the icon request path begins with /missing/ instead of /icon/, so the
        // dispatcher answers 404.
        e_2.baseUrl = server.url("/missing/").toString();
        ADManager.loadAd("union_icon");
        // The failed picture load reports code 1 with result 1, arriving from another thread.
        waitFor(() -> events.contains("union_icon:1:1"));
        ADManager.openAd("union_icon", "", "");
        // With no picture loaded there is nothing to open, so the open fails with 3:1.
        assertEquals(Arrays.asList("union_icon:1:1", "union_icon:3:1"), events);
    }

    @Test
    public void iconLoadsAgainAfterItsViewLeftTheWindow() throws Exception {
        List<View> views = new ArrayList<>();
        // SoltaTia is used directly here, and any load error is written into events, so an empty
        // events list at the end means neither load failed.
        SoltaTia.AdCallback callback = new SoltaTia.AdCallback() {
            public void onLoadFailed(String error) { events.add(error); }
            public void onViewReady(View view) { views.add(view); }
            public void onAdClick(com.qapp.appunion.sdk.newapi.NativeData data) {}
            public void onAdShow() {}
        };
        SoltaTia icon = new SoltaTia(activity, "vi_icon");
        icon.loadIcon(callback);
        waitFor(() -> views.size() == 1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Attaching and then detaching the first view sets up a second loadIcon that follows a
        // view which has already left the window.
        content.addView(views.get(0));
        content.removeView(views.get(0));
        icon.loadIcon(callback);
        // Stops waiting at a second view or at any error; the assert then requires that no error
        // came.
        waitFor(() -> views.size() == 2 || !events.isEmpty());
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void videoIconPlaysItsMediaView() {
        // With style jalsaVo the loaded icon carries a MediaView as its second child, as asserted
        // below.
        e_2.style = "jalsaVo";
        ADManager.loadAd("union_mini_video");
        idle();
        ADManager.openAd("union_mini_video", "", "");
        idle();
        ViewGroup icon = activity.findViewById(R.id.icon_mini_video);
        assertTrue(icon.getChildAt(1) instanceof MediaView);
        // The first child stays visible next to the MediaView.
        assertEquals(View.VISIBLE, icon.getChildAt(0).getVisibility());
        ADManager.closeAd("union_mini_video");
        // Closing clears the icon container's children; the expected list has no code 4 entry.
        assertEquals(0, icon.getChildCount());
        assertEquals(Arrays.asList("union_mini_video:0:0", "union_mini_video:3:0", "union_mini_video:3:0"), events);
    }

    @Test
    public void interstitialLoadsAndShowsOnce() {
        ADManager.loadAd("union_plaque");
        idle();
        ADManager.openAd("union_plaque", "", "");
        idle();
        // The dialog the open just showed.
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // After the click and the dismiss, a second open finds the ad used up and fails with 3:1.
        ad.dismiss();
        idle();
        ADManager.openAd("union_plaque", "", "");
        assertEquals(Arrays.asList("union_plaque:0:0", "union_plaque:2:0", "union_plaque:4:0", "union_plaque:3:0",
                "union_plaque:3:1"), events);
    }

    @Test
    public void plaqueVideoPlaysOnceLoadedAndFailsBefore() {
        ADManager.loadAd("union_plaque_video");
        idle();
        ADManager.openAd("union_plaque_video", "", "");
        idle();
        // This second load reports 0:0 before the open, yet opening with no idle in between fails
        // with 3:1; the video becomes playable only once the looper has run.
        ADManager.loadAd("union_plaque_video");
        ADManager.openAd("union_plaque_video", "", "");
        idle();
        assertEquals(Arrays.asList("union_plaque_video:0:0", "union_plaque_video:2:0", "union_plaque_video:3:0",
                "union_plaque_video:0:0", "union_plaque_video:3:1"), events);
    }

    @Test
    public void rewardVideoRewardsOnlyWhenWatchedToTheEnd() {
        ADManager.loadAd("union_video");
        idle();
        ADManager.openAd("union_video", "", "");
        idle();
        // Cleared before the second round so that play is not watched to the end: no 5:0 follows
        // its 2:0 and the open ends as 3:1, while the first round gets 5:0 then 3:0.
        RewardVideoAd.watchToEnd = false;
        ADManager.loadAd("union_video");
        idle();
        ADManager.openAd("union_video", "", "");
        idle();
        assertEquals(Arrays.asList("union_video:0:0", "union_video:2:0", "union_video:5:0", "union_video:3:0",
                "union_video:0:0", "union_video:2:0", "union_video:3:1"), events);
    }

    @Test
    public void videosOpenedWithoutALoadFail() {
        // Neither position was loaded, so each open fails at once with 3:1 and no idle is needed.
        ADManager.openAd("union_video", "", "");
        ADManager.openAd("union_plaque_video", "", "");
        assertEquals(Arrays.asList("union_video:3:1", "union_plaque_video:3:1"), events);
    }

    @Test
    public void nativeDataLoadsRegistersAndClicks() throws Exception {
        ADManager.loadAd("union_msg");
        idle();
        // param finds the ADParam for union_msg so SDKManager can hand back the native data loaded
        // for it.
        NativeData data = SDKManager.getInstance().getNativeData(param("union_msg"));
        assertEquals("vi_msg 1", data.getTitle());
        assertEquals("SignleImg", data.getRenderType());
        ADManager.openAd("union_msg", "", "");
        ViewGroup layer = SDKManager.getInstance().getLayout("msg");
        // The message view is added to the msg layer asynchronously, hence waitFor.
        waitFor(() -> layer.getChildCount() > 0);
        View view = layer.getChildAt(0);
        assertEquals("NewNativeMsgView", view.getClass().getSimpleName());
        TextView action = view.findViewById(com.appcleaner.applock.msg_style.R.id.l);
        action.performClick();
        // The label change caused by the click arrives through other threads, so waitFor polls the
        // text.
        waitFor(() -> "点击安装".equals(action.getText().toString()));
        // The view reports its show, and the SDK its own once the view is attached.
        assertEquals(Arrays.asList("union_msg:0:0", "union_msg:2:0", "union_msg:2:0", "union_msg:4:0"), events);
        ADManager.closeAd("union_msg");
        // Closing removes the view from the msg layer.
        assertEquals(0, layer.getChildCount());

        // Second half: with style jalsaVo the next load yields data of render type video that
        // carries a MediaView.
        e_2.style = "jalsaVo";
        ADManager.loadAd("union_msg");
        idle();
        data = SDKManager.getInstance().getNativeData(param("union_msg"));
        assertEquals("video", data.getRenderType());
        assertTrue(data.getMediaView() instanceof MediaView);
    }

    @Test
    public void nativeLoadWithoutAdsFails() {
        // With count 0 the load has no ads to give and reports 1:1; stop sets count back to 4.
        e_2.count = 0;
        ADManager.loadAd("union_msg");
        idle();
        assertEquals(Arrays.asList("union_msg:1:1"), events);
    }

    @Test
    public void unsupportedOpenFails() {
        // union_splash is opened with no load before it, and the open fails at once with 3:1.
        ADManager.openAd("union_splash", "", "");
        assertEquals(Arrays.asList("union_splash:3:1"), events);
    }
}
