/*
 * Runs Sigmob ad positions through ADManager's load and open calls with BubbleActivity under
 * Robolectric, recording AdLiveData results from the EventBus. setUp clears the native log,
 * launches the game, registers for results and idles; tearDown unregisters, destroys the activity
 * and resets the four WindAds settings that tests change. Tests steer WindAds through ecpm,
 * nextError, closeNextPlayEarly and nativePatternType, and read its last win and loss notices. The
 * load and open helpers idle after each call, so the posted work's results are already in results
 * when a test asserts. Start-up splash tests rewrite the ad config by reflection and run
 * SDKManager.init again.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.game.AdLiveData;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Sigmob network, from the engine's request (ADManager) to its results. */
@RunWith(RobolectricTestRunner.class)
public class SigmobAdTest {
    /**
     * The start-up splash tests wait on its events, named splash_sigmob_ then the status and the
     * code.
     */
    @org.junit.Rule
    public app.log.LogServer logServer = new app.log.LogServer();
    private ActivityController<BubbleActivity> controller;
    /** The ad results, "position:code:result" (code 0 loaded, 1 failed, 2 shown, 3 ended, 5 rewarded). */
    private final List<String> results = new ArrayList<>();

    /**
     * Registered in setUp after the launch, so results posted while launching are not recorded.
     */
    @Subscribe
    public void onAd(AdLiveData ad) {
        results.add(ad.getAdName() + ":" + ad.getCode() + ":" + ad.getAdResult());
    }

    @Before
    public void setUp() {
        // Cleared before the launch so nativeLog lookups see only this test's engine callbacks.
        BubbleActivityTest.clearNativeLog();
        controller = BubbleActivityTest.launch(true, null);
        EventBus.getDefault().register(this);
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        // Back to ecpm 100, no queued error, plays not cut short and native pattern 2.
        WindAds.ecpm = "100";
        WindAds.nextError = null;
        WindAds.closeNextPlayEarly = false;
        WindAds.nativePatternType = 2;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling straight after the call lets the posted load finish, so its result is recorded by the
     * time this returns.
     */
    private static void load(String position) {
        ADManager.loadAd(position);
        idle();
    }

    private static void open(String position) {
        // Each open passes sid s1 and trade t1, which reappear in the engine's VideoCallBack line.
        ADManager.openAd(position, "s1", "t1");
        idle();
    }

    private static ViewGroup splashLayer() {
        return SDKManager.getInstance().getLayout("splash");
    }

    @Test
    public void gameStartStartsTheSdkSoRequestsFill() {
        // A load that succeeds right after launch shows the SDK was started when the game started.
        load("sigmob_video");
        assertEquals(List.of("sigmob_video:0:0"), results);
    }

    @Test
    public void failedLoadsAreReported() {
        for (String position : new String[]{"sigmob_plaque", "sigmob_video", "sigmob_msg", "sigmob_splash"}) {
            // Set again before each load; each of the four positions then reports 1:1.
            WindAds.nextError = new WindAdError(600204, "no ad");
            load(position);
        }
        assertEquals(List.of("sigmob_plaque:1:1", "sigmob_video:1:1", "sigmob_msg:1:1", "sigmob_splash:1:1"), results);
    }

    @Test
    public void nativeImageAdRendersCountsClickAndExposureAndClosesOnDislike() {
        load("sigmob_msg");
        open("sigmob_msg");
        ViewGroup layer = SDKManager.getInstance().getLayout("msg");
        assertEquals(1, layer.getChildCount());
        // The text view found by its id reads Sigmob sigmob_msg, naming the position.
        assertEquals("Sigmob sigmob_msg", ((TextView) layer.findViewById(R.id.C)).getText().toString());
        ImageView image = layer.findViewById(R.id.r);
        // The image drawn is 300 pixels wide.
        assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        layer.findViewById(R.id.p).performClick();
        // The two 2:0 shows come before the 4:0 that follows the click.
        assertEquals(List.of("sigmob_msg:0:0", "sigmob_msg:2:0", "sigmob_msg:2:0", "sigmob_msg:4:0"), results);
        ArrayList<View> dislike = new ArrayList<>();
        // The dislike control is found by its text; clicking it removes the ad from the msg layer.
        layer.findViewsWithText(dislike, "×", View.FIND_VIEWS_WITH_TEXT);
        dislike.get(0).performClick();
        idle();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void nativeVideoAdPlaysInTheMediaContainer() {
        // With pattern 1 the ad is a video, placed as one black-backed child in the media
        // container.
        WindAds.nativePatternType = 1;
        load("sigmob_msg");
        open("sigmob_msg");
        ViewGroup media = SDKManager.getInstance().getLayout("msg").findViewById(R.id.p);
        assertEquals(1, media.getChildCount());
        assertEquals(Color.BLACK, ((ColorDrawable) media.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void interstitialLoadsShowsAndEndsWithSuccess() {
        load("sigmob_plaque");
        open("sigmob_plaque");
        // 3:0 follows the show, and the engine callback carries true with sid s1 and trade t1.
        assertEquals(List.of("sigmob_plaque:0:0", "sigmob_plaque:2:0", "sigmob_plaque:3:0"), results);
        assertTrue(BubbleActivityTest.nativeLog().contains("VideoCallBack(sigmob_plaque#true#0#s1#sigmob#plaque#t1)"));
    }

    @Test
    public void biddingInterstitialSendsItsWinNoticeOnShow() {
        load("sigmob_plaque_bid");
        // Cleared after the load, so the notice checked must come from the show.
        WindAds.lastWinNotice = null;
        open("sigmob_plaque_bid");
        // With ecpm 100 the win notice carries AUCTION_PRICE "100" as a string and
        // HIGHEST_LOSS_PRICE 99 as a number.
        assertEquals("100", WindAds.lastWinNotice.get("AUCTION_PRICE"));
        assertEquals(99, WindAds.lastWinNotice.get("HIGHEST_LOSS_PRICE"));
        assertEquals(List.of("sigmob_plaque_bid:0:0", "sigmob_plaque_bid:2:0", "sigmob_plaque_bid:3:0"), results);
    }

    @Test
    public void interstitialOrSplashShownWithNothingLoadedFails() {
        // Nothing was loaded, so both opens fail with 3:1.
        open("sigmob_plaque");
        open("sigmob_splash");
        assertEquals(List.of("sigmob_plaque:3:1", "sigmob_splash:3:1"), results);
    }

    @Test
    public void overlappingLoadsKeepTheirOwnAds() {
        // Three loads of different kinds and a direct splash init overlap before any idle; each
        // position still reports its own 0:0, and the splash later ends with 3:0.
        ADManager.loadAd("sigmob_msg_bid");
        ADManager.loadAd("sigmob_msg");
        ADManager.loadAd("sigmob_splash");
        SigmobSplashAgent.getInstance().initSplash("start4", "sigmob_app", "sigmob_key");
        idle();
        assertEquals(List.of("sigmob_msg_bid:0:0", "sigmob_msg:0:0", "sigmob_splash:0:0"), results);
        open("sigmob_splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("sigmob_splash:3:0", results.get(results.size() - 1));
    }

    @Test
    public void lostBidsSendTheirLossNotice() {
        // At ecpm 50 both bids lose, and each loss notice carries AUCTION_PRICE 51.
        WindAds.ecpm = "50";
        for (String position : new String[]{"sigmob_plaque_bid", "sigmob_video_bid"}) {
            WindAds.lastLossNotice = null;
            load(position);
            assertEquals(51, WindAds.lastLossNotice.get("AUCTION_PRICE"));
            load(position); // the lost one, no longer held, is let go without a second notice
            // Opening a lost bid fails with 3:1.
            open(position);
            assertTrue(results.contains(position + ":3:1"));
        }
    }

    @Test
    public void wonBidReplacedByANewRequestIsReportedLost() {
        // At the default ecpm 100 the first load wins; loading again reports it lost with
        // AUCTION_PRICE 101.
        load("sigmob_video_bid");
        WindAds.lastLossNotice = null;
        load("sigmob_video_bid");
        assertEquals(101, WindAds.lastLossNotice.get("AUCTION_PRICE"));
    }

    @Test
    public void rewardVideoWatchedToTheEndRewards() {
        load("sigmob_video");
        open("sigmob_video");
        assertEquals(List.of("sigmob_video:0:0", "sigmob_video:2:0", "sigmob_video:5:0", "sigmob_video:3:0"), results);
        // The engine callback carries true with sid s1 and trade t1.
        assertTrue(BubbleActivityTest.nativeLog().contains("VideoCallBack(sigmob_video#true#0#s1#sigmob#video#t1)"));
    }

    @Test
    public void rewardVideoClosedEarlyFailsWithAToast() {
        load("sigmob_video");
        // Cuts the next play short: no 5:0, the open ends as 3:1, a toast is shown and the
        // callback carries false.
        WindAds.closeNextPlayEarly = true;
        open("sigmob_video");
        assertEquals(List.of("sigmob_video:0:0", "sigmob_video:2:0", "sigmob_video:3:1"), results);
        assertEquals("视频未播放完成，不能获取奖励", ShadowToast.getTextOfLatestToast());
        assertTrue(BubbleActivityTest.nativeLog().contains("VideoCallBack(sigmob_video#false#0#s1#sigmob#video#t1)"));
    }

    /** Restarts the ad framework with a Sigmob start-up splash of the code. */
    private void startWithSplash(String code) throws Exception {
        // Reaches ConfigVigame's private config JSON by reflection and sets its ad.splash entry to
        // platform sigmob with the given code, then runs SDKManager.init again on the live
        // activity so the start-up splash is requested.
        Field field = ConfigVigame.class.getDeclaredField("config");
        field.setAccessible(true);
        JSONObject ad = ((JSONObject) field.get(ConfigVigame.getInstance())).getJSONObject("ad");
        ad.put("splash", new JSONObject().put("platform", "sigmob").put("code", code));
        SDKManager.getInstance().init(controller.get());
        idle();
    }

    @Test
    public void startUpSplashShowsThenClosesItself() throws Exception {
        startWithSplash("start1");
        // The splash is in the layer right after init; five seconds later it has closed itself.
        assertEquals(1, splashLayer().getChildCount());
        logServer.awaitEvent("splash_sigmob_loadsucc_start1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, splashLayer().getChildCount());
        logServer.awaitEvent("splash_sigmob_close_start1");
    }

    @Test
    public void clickedStartUpSplashIsRemovedAfterSixSeconds() throws Exception {
        startWithSplash("start2");
        ViewGroup layout = (ViewGroup) splashLayer().getChildAt(0);
        // Clicks the last child of the splash layout; after five seconds it is still shown, and
        // only after a sixth is it removed.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        logServer.awaitEvent("splash_sigmob_clicked_start2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, splashLayer().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, splashLayer().getChildCount());
        logServer.awaitEvent("splash_sigmob_close_start2");
    }

    @Test
    public void failedStartUpSplashShowsNothing() throws Exception {
        // The queued error makes the start-up load fail, so nothing is added and a loadfail event
        // is sent.
        WindAds.nextError = new WindAdError(600204, "no ad");
        startWithSplash("start3");
        assertEquals(0, splashLayer().getChildCount());
        logServer.awaitEvent("splash_sigmob_loadfail_start3");
    }

    @Test
    public void loadedSplashShowsInTheSplashLayerAndEnds() {
        load("sigmob_splash");
        open("sigmob_splash");
        // The opened splash sits in the splash layer until five seconds pass, then the layer is
        // empty and 3:0 follows.
        assertEquals(1, splashLayer().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, splashLayer().getChildCount());
        assertEquals(List.of("sigmob_splash:0:0", "sigmob_splash:2:0", "sigmob_splash:3:0"), results);
    }
}
