/*
 * Exercises MBridge ad positions through ADManager's load, open and close calls with
 * BubbleActivity running under Robolectric, checking AdLiveData results from the EventBus, Android
 * log lines, engine callbacks in a native log file and events reaching the LogServer rule.
 * startGame launches the game and registers this test as subscriber; endGame unregisters, restores
 * BidManager.price and destroys the activity. Results are stored as position:code/result, so tests
 * assert exact sequences, and main-looper work runs only when idle or idleFor is called. Helpers
 * find an ADParam by position, read log messages by tag, fetch the latest VideoCallBack line, and
 * press a dialog's close button.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.game.AdLiveData;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBannerView;

import org.bradero.dn.BubbleActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Each MBridge job from the engine's static call through the framework, agent and stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MBridgeAdsTest {
    /**
     * The splash test calls its awaitEvent for the start-up splash's reported events.
     */
    @Rule
    public app.log.LogServer logServer = new app.log.LogServer();
    /**
     * JUnit makes a new test object for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<BubbleActivity> game;

    /**
     * Registered on the default EventBus in startGame; a failed open of splash, for instance, is
     * stored as splash:3/1.
     */
    @Subscribe
    public void onAd(AdLiveData d) {
        events.add(d.getAdName() + ":" + d.getCode() + "/" + d.getAdResult());
    }

    @Before
    public void startGame() {
        // Registration comes after the launch, so results posted while launching are not recorded.
        game = org.bradero.dn.BubbleActivityTest.launch(true, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void endGame() {
        EventBus.getDefault().unregister(this);
        // Restored because bidsBelowTheFloorLoseWithALossNotice lowers it to 0.10.
        BidManager.price = "1.00";
        game.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The messages ShadowLog captured under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Scans ids downward from 100000, so if several ADParams share a position the highest id is
     * returned; null when none matches.
     */
    private static ADParam param(String position) {
        for (int id = 100000; id > 0; id--) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals(position)) {
                return p;
            }
        }
        return null;
    }

    private static String lastVideoCallBack() throws Exception {
        // Reads the whole file named by NATIVE_STUB_LOG and reverses it, so the first match is the
        // latest VideoCallBack line; an empty string when there is none.
        List<String> lines = Files.readAllLines(Paths.get(System.getenv("NATIVE_STUB_LOG")));
        Collections.reverse(lines);
        return lines.stream().filter(l -> l.startsWith("VideoCallBack(")).findFirst().orElse("");
    }

    private static void closeLatestDialog() {
        // Takes the dialog Robolectric saw shown last, clicks its android.R.id.closeButton and
        // then idles so the close's results get posted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(android.R.id.closeButton)).performClick();
        idle();
    }

    @Test
    public void sdkStartsOncePerProcessWithTheConfiguredIds() throws Exception {
        // Forces the private static mvInitYet to true by reflection and clears the log, so only
        // the relaunch's MBridgeSDKManager lines are counted.
        java.lang.reflect.Field f = SdkInitializer.class.getDeclaredField("mvInitYet");
        f.setAccessible(true);
        f.set(null, true);
        ShadowLog.clear();
        game.pause().stop().destroy();
        game = org.bradero.dn.BubbleActivityTest.launch(true, null);
        List<String> first = logs("MBridgeSDKManager");
        assertEquals(1, first.size());
        assertTrue(first.get(0), first.get(0).startsWith("init appId=mtg_app "));
        // A second relaunch in the same process must leave that log unchanged: still one init line
        // starting with appId mtg_app.
        game.pause().stop().destroy();
        game = org.bradero.dn.BubbleActivityTest.launch(true, null);
        assertEquals(first, logs("MBridgeSDKManager"));
    }

    @Test
    public void bannerLoadsShowsPausesAndCloses() {
        // Load and open come before any idle; results arrive as 0/0, then 3/0 ahead of 2/0, then
        // 4/0 once the banner's child is clicked.
        ADManager.loadAd("banner");
        ADManager.openAd("banner", "", "");
        idle();
        ViewGroup layer = SDKManager.getInstance().getLayout("banner");
        MBBannerView banner = (MBBannerView) layer.getChildAt(0);
        assertTrue(banner.isAttachedToWindow());
        banner.getChildAt(0).performClick();
        assertEquals(List.of("banner:0/0", "banner:3/0", "banner:2/0", "banner:4/0"), events);
        // Pausing and resuming the activity reaches the banner, seen as the third and fourth
        // MBBannerView log lines.
        game.pause();
        game.resume();
        assertEquals(List.of("paused mtg_banner", "resumed mtg_banner"), logs("MBBannerView").subList(2, 4));
        ADManager.closeAd("banner");
        // Closing empties the banner layer.
        assertEquals(0, layer.getChildCount());

        // At the default price 1.00 the bid wins, and the first MBridgeBid log line is its win
        // notice.
        ADManager.loadAd("banner_bid");
        idle();
        assertTrue(logs("MBridgeBid").get(0).startsWith("win notice bid_mtg_banner_bid_"));
        ADManager.openAd("banner_bid", "", "");
        idle();
        // The bidding banner's text names its own unit, mtg_banner_bid.
        assertEquals("Ad mtg_banner_bid", ((android.widget.TextView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0)).getText());
        // containsAll checks only that these results came, not their order.
        assertTrue(events.containsAll(List.of("banner_bid:0/0", "banner_bid:3/0", "banner_bid:2/0")));
    }

    @Test
    public void interstitialReportsSuccessOnlyWhenShown() {
        // Both interstitials load, but only plaque is shown; 3/0 follows its 2/0, and reopening
        // after the close fails with 3/1 because the loaded ad was used.
        ADManager.loadAd("plaque");
        ADManager.loadAd("plaque_bid");
        idle();
        ADManager.openAd("plaque", "", "");
        idle();
        closeLatestDialog();
        ADManager.openAd("plaque", "", "");
        idle();
        assertEquals(List.of("plaque:0/0", "plaque_bid:0/0", "plaque:2/0", "plaque:3/0", "plaque:3/1"), events);
    }

    @Test
    public void interstitialsShownTogetherBothClose() {
        // Runs both opening orders; in each, the later dialog is closed through closeLatestDialog
        // and the earlier one through its own close button.
        for (List<String> order : List.of(List.of("plaque", "plaque_bid"), List.of("plaque_bid", "plaque"))) {
            ADManager.loadAd("plaque");
            ADManager.loadAd("plaque_bid");
            idle();
            ADManager.openAd(order.get(0), "", "");
            idle();
            Dialog first = ShadowDialog.getLatestDialog();
            ADManager.openAd(order.get(1), "", "");
            idle();
            closeLatestDialog();
            ((Button) first.findViewById(android.R.id.closeButton)).performClick();
        }
        // Only the first five results, from the first order, are pinned: both loads, both shows,
        // then plaque_bid's 3/0 from the dialog closed first.
        assertEquals(List.of("plaque:0/0", "plaque_bid:0/0", "plaque:2/0", "plaque_bid:2/0", "plaque_bid:3/0"), events.subList(0, 5));
    }

    @Test
    public void adsOpenedWithoutALoadFail() {
        // Neither position was loaded, so both opens fail with 3/1 and nothing is shown.
        ADManager.openAd("banner_bid", "", "");
        ADManager.openAd("splash", "", "");
        idle();
        assertEquals(List.of("banner_bid:3/1", "splash:3/1"), events);
    }

    @Test
    public void nativeDataLoadsRegistersAndCloses() {
        ADManager.loadAd("msg");
        ADManager.loadAd("msg_bid");
        idle();
        // Each load reports 0/0, in call order.
        assertEquals(List.of("msg:0/0", "msg_bid:0/0"), events);
        ADParam p = param("msg");
        NativeData data = SDKManager.getInstance().getNativeData(p);
        // Title, description and URLs all name the unit mtg_msg, showing they come from the ad
        // loaded for this position.
        assertEquals("App mtg_msg", data.getTitle());
        assertEquals("An app advertised on unit mtg_msg", data.getDesc());
        assertEquals("https://cdn.mbridge.example/mtg_msg/icon.png", data.getIconUrl());
        assertEquals(List.of("https://cdn.mbridge.example/mtg_msg/image.png"), data.getImageList());
        // Before closing, the container inside the data's media view holds one child.
        ViewGroup media = (ViewGroup) data.getMediaView().findViewById(com.ad.mtg.R.id.media_view);
        assertEquals(1, media.getChildCount());
        FrameLayout root = new FrameLayout(game.get());
        Button action = new Button(game.get());
        root.addView(action);
        // The button is passed as the clickable list; its click and a click on the media container
        // each report 4/0.
        data.registerView(new ViewBinder.Builder(root).build(), List.of(action), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        action.performClick();
        media.performClick();
        assertEquals(List.of("msg:4/0", "msg:4/0"), events.subList(2, 4));
        // Closing through the ADParam empties the media container and drops the param, so looking
        // it up by id returns null.
        p.setNativeDataClosedStatus();
        assertEquals(0, media.getChildCount());
        assertNull(SDKManager.getInstance().getAdParam(p.getId()));
    }

    @Test
    public void yuansQueuesASecondRequestUntilTheFirstCloses() {
        // While the yuans ad is held, the yuans2 load is reported as failed with 1/1.
        ADManager.loadAd("yuans");
        idle();
        ADManager.loadAd("yuans2");
        idle();
        assertEquals(List.of("yuans:0/0", "yuans2:1/1"), events);
        assertEquals("model", SDKManager.getInstance().getNativeData(param("yuans")).getRenderType());
        game.pause();
        game.resume();
        // Pause and resume reach the native view, seen as the fourth and fifth MBNativeAdvanced
        // log lines.
        assertEquals(List.of("paused mtg_yuans", "resumed mtg_yuans"), logs("MBNativeAdvanced").subList(3, 5));
        ADManager.openAd("yuans", "", "");
        idle();
        View view = SDKManager.getInstance().getLayout("yuans").getChildAt(0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The shown view sits at left 10, top 60, 300 wide in the yuans layer.
        assertEquals(List.of(10, 60, 300), List.of(lp.leftMargin, lp.topMargin, lp.width));
        view.findViewById(com.ad.mtg.R.id.a).performClick();
        idle();
        // After that click and an idle, the yuans layer is empty.
        assertEquals(0, SDKManager.getInstance().getLayout("yuans").getChildCount());
        // The close button has let go of the handler that the queued request was loading on.
        ADManager.closeAd("yuans2");
    }

    @Test
    public void rewardVideoReachesTheEngineOnlyWhenWatchedToTheEnd() throws Exception {
        ADManager.loadAd("video");
        idle();
        ADManager.openAd("video", "sid1", "trade1");
        idle();
        // Five seconds of idling before the close are what set this play apart from the bidding
        // one below, which closes at once: here 5/0 comes before 3/0 and the callback carries
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        closeLatestDialog();
        assertEquals(List.of("video:0/0", "video:2/0", "video:5/0", "video:3/0"), events);
        // Callback fields are joined by #: position, the reward flag, a number (0 here, 650
        // below), the sid and trade passed to openAd, then network and kind.
        assertEquals("VideoCallBack(video#true#0#sid1#mobvista#video#trade1)", lastVideoCallBack());

        ADManager.loadAd("video_bid");
        idle();
        ADManager.openAd("video_bid", "sid2", "trade2");
        idle();
        closeLatestDialog();
        // Closed with no idle in between, the bidding video's callback carries false.
        assertEquals("VideoCallBack(video_bid#false#650#sid2#mobvista#video#trade2)", lastVideoCallBack());
    }

    @Test
    public void splashShowsInItsLayerAndDismisses() throws Exception {
        // Five seconds let the start-up splash run, and the loop then waits for its loadsucc, show
        // and close events in that order, each ending in _mtg_start_splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String code = "_mtg_start_splash";
        for (String status : List.of("loadsucc", "show", "close")) {
            logServer.awaitEvent("splash_mobvista_" + status + code);
        }
        ADManager.loadAd("splash");
        ADManager.loadAd("splash_bid");
        idle();
        ADManager.openAd("splash", "", "");
        idle();
        ViewGroup layer = SDKManager.getInstance().getLayout("splash");
        // The opened splash puts one child in splash_ad_container; five more seconds empty the
        // whole layer.
        assertEquals(1, ((ViewGroup) layer.findViewById(com.ad.mtg.R.id.splash_ad_container)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, layer.getChildCount());
        assertEquals(List.of("splash:0/0", "splash_bid:0/0", "splash:2/0", "splash:3/0"), events);
    }

    @Test
    public void bidsBelowTheFloorLoseWithALossNotice() {
        // At price 0.10 each of the five bidding loads fails with 1/1 and logs a loss notice
        // ending in code 102.
        BidManager.price = "0.10";
        for (String position : List.of("banner_bid", "plaque_bid", "msg_bid", "video_bid", "splash_bid")) {
            ADManager.loadAd(position);
        }
        idle();
        assertEquals(List.of("banner_bid:1/1", "plaque_bid:1/1", "msg_bid:1/1", "video_bid:1/1", "splash_bid:1/1"), events);
        List<String> notices = logs("MBridgeBid");
        // One notice for each position, five in all.
        assertEquals(5, notices.size());
        notices.forEach(n -> assertTrue(n, n.startsWith("loss notice ") && n.endsWith(" code 102")));
    }

    @Test
    public void aRequestWithoutAdCodeFailsUpToTheEngine() throws Exception {
        // plaque_unset has no ad code: its load fails with 1/1, its open with 3/1, the callback
        // carries false, and ADParam logs at least one line.
        ADManager.loadAd("plaque_unset");
        idle();
        ADManager.openAd("plaque_unset", "s", "t");
        idle();
        assertEquals(List.of("plaque_unset:1/1", "plaque_unset:3/1"), events);
        assertEquals("VideoCallBack(plaque_unset#false#0#s#mobvista#plaque#t)", lastVideoCallBack());
        assertFalse(ShadowLog.getLogsForTag("ADParam").isEmpty());
    }
}
