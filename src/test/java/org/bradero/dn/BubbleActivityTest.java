/*
 * Launches BubbleActivity under Robolectric and checks what reaches the native engine by reading
 * the log file named by the NATIVE_STUB_LOG environment variable. launch, nativeLog,
 * clearNativeLog and idle are public statics that the native ad tests reuse. setUp empties the
 * static pay list and the log so that assertions see only the current test's calls. The tests
 * cover start-up, the storage permission flow, lifecycle and key forwarding, pay queries and
 * results, real-name, CD key and ad results, and the purchase manager's lifetime.
 */
package org.bradero.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.log.LogServer;

import com.brilavan.game.AdLiveData;
import com.brilavan.game.GameEvent;
import com.brilavan.game.GameManager;

import org.bradero.lib.GF2Activity;
import org.bradero.lib.InAppPurchaseManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BubbleActivityTest {
    @Rule
    public LogServer logServer = new LogServer();
    private ActivityController<BubbleActivity> controller;

    /** Starts the app as a phone with GLES 2 and, when storage is true, mounted storage. */
    public static ActivityController<BubbleActivity> launch(boolean storage, Intent intent) {
        ConfigurationInfo ci = new ConfigurationInfo();
        // The GL ES version packs the major number in the high 16 bits and the minor in the low
        // 16.
        ci.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        ShadowEnvironment.setExternalStorageState(storage ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
        // setup() takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(BubbleActivity.class, intent).setup();
    }

    /** What the engine stand-in received, one call a line; cleared by clearNativeLog. */
    public static List<String> nativeLog() {
        try {
            // An unset variable makes new File(null) throw, and that is rethrown as a
            // RuntimeException. A missing file gives an empty list.
            File f = new File(System.getenv("NATIVE_STUB_LOG"));
            return f.exists() ? Files.readAllLines(f.toPath()) : Collections.emptyList();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void clearNativeLog() {
        // Deleting a file that does not exist is not an error.
        new File(System.getenv("NATIVE_STUB_LOG")).delete();
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // payList is static and outlives each activity, so it is emptied before every test.
        BubbleActivity.payList.clear();
        clearNativeLog();
    }

    @After
    public void tearDown() {
        // Tests that destroy the activity themselves set controller to null so it is not destroyed
        // twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Prints the view tree with two extra spaces per level, quoting TextView text and marking
     * non-visible views "(hidden)".
     */
    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void launchShowsTheGameOnceTheEngineIsReady() {
        controller = launch(true, null);
        idle();
        ViewGroup game = controller.get().getRootLayout();
        System.out.println("Screen:");
        dump(controller.get().getWindow().getDecorView(), "  ");
        System.out.println("Engine stand-in received: " + nativeLog());
        // Once the engine is ready, the root layout holds two children, and the second log line is
        // nativeSetPaths.
        assertEquals(2, game.getChildCount());
        assertEquals(View.VISIBLE, game.getVisibility());
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        assertTrue(nativeLog().contains("nativeOnCreate()"));
        assertTrue(nativeLog().get(1).startsWith("nativeSetPaths("));
    }

    @Test
    public void storagePermissionAnswer() {
        controller = launch(false, null);
        BubbleActivity a = controller.get();
        // With storage removed, the launch requests permission with code 6000 and leaves the root
        // layout empty.
        Object first = shadowOf(a).getLastRequestedPermission();
        assertEquals(6000, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(a.getRootLayout().getChildAt(0));
        controller.pause().resume();
        String perm = "android.permission.WRITE_EXTERNAL_STORAGE";
        String[] perms = {perm};

        // When a rationale should be shown, a denial brings up the ask dialog. Its positive button
        // requests again, which records a new request object.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        a.onRequestPermissionsResult(6000, perms, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(com.fzd.dw.djcs.R.string.ask_permissions_title), shadowOf(ask).getTitle());
        assertEquals(a.getString(com.fzd.dw.djcs.R.string.ask_permissions_question), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(first != shadowOf(a).getLastRequestedPermission());

        // Without a rationale, a denial brings up the denied dialog, whose positive button
        // finishes the activity.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(perm, false);
        a.onRequestPermissionsResult(6000, perms, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(com.fzd.dw.djcs.R.string.ask_permissions_denied), shadowOf(denied).getMessage());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());

        // A grant builds the game layout, giving two children.
        a.onRequestPermissionsResult(6000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, a.getRootLayout().getChildCount());
    }

    @Test
    public void lifecycleIntentKeysAndMemoryReachTheEngine() throws Exception {
        Intent intent = new Intent().putExtra(GF2Activity.titleIdExtraKey, "T1");
        controller = launch(true, intent);
        BubbleActivity a = controller.get();
        GameManager gm = GameManager.getInstance();
        // The second call with the same title id sends nothing; the new intent's T2 is sent on the
        // next call.
        GF2Activity.processPlayfabHardcodedData();
        GF2Activity.processPlayfabHardcodedData();
        assertEquals(1, nativeLog().stream().filter(l -> l.equals("nativeProcessPlayfabHardcodedData(T1)")).count());
        controller.newIntent(new Intent().putExtra(GF2Activity.titleIdExtraKey, "T2"));
        GF2Activity.processPlayfabHardcodedData();
        assertTrue(nativeLog().contains("nativeProcessPlayfabHardcodedData(T2)"));

        // Pausing turns keys off, so onKeyDown returns false, and leaves the lifecycle at STARTED.
        controller.pause();
        assertFalse(gm.getKeyEnable());
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(Lifecycle.State.STARTED, a.getLifecycle().getCurrentState());
        controller.resume();
        // After resume, keys stay off until 600 ms of looper time pass.
        assertFalse(gm.getKeyEnable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(gm.getKeyEnable());

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onLowMemory();
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        a.onSurfaceCreated(null, null);
        a.onWindowFocusChanged(true);
        a.onDrawFrame(null);
        List<String> log = nativeLog();
        // Back is forwarded as (0,4), that is ACTION_DOWN and KEYCODE_BACK. The three memory calls
        // produce exactly two hard warnings.
        assertTrue(log.contains("nativeDispatchKeyEvent(0,4)"));
        assertEquals(2, log.stream().filter(l -> l.equals("nativeHardMemoryWarning()")).count());
        assertTrue(log.contains("nativeOnResume()"));
        assertTrue(log.contains("nativeRenderOneFrame()"));

        // A rotation keeps the game: no new activity, no second start of the engine.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(a, controller.get());
        assertEquals(1, nativeLog().stream().filter(l -> l.equals("nativeOnCreate()")).count());

        // The surface's holder tells the activity: the engine pauses and drops the surface, then
        // resumes on the new one.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.getRootLayout().getChildAt(1)).getFakeSurfaceHolder();
        // Cleared so that the equality below sees only the surface calls, in their exact order.
        clearNativeLog();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceDestroyed(holder);
        }
        holder.emitSurfaceChanged(0, 320, 470);
        assertEquals(Arrays.asList("nativeOnPause()", "nativeDestroySurface()", "nativeOnResume()", "nativeSetSurface(null)"), nativeLog());

        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Started again in the same process, the new activity renders on its own GL thread.
        controller.pause().stop().destroy();
        controller = launch(true, null);
        clearNativeLog();
        // The frame is drawn on a separate thread, and join waits for it before the log is read.
        Thread gl = new Thread(() -> {
            controller.get().onSurfaceCreated(null, null);
            controller.get().onDrawFrame(null);
        });
        gl.start();
        gl.join();
        assertTrue(nativeLog().contains("nativeRenderOneFrame()"));
    }

    @Test
    public void payQueriesReadTheFeeTable() {
        controller = launch(true, null);
        // Price 600 formats as "¥6.00", so amounts are in hundredths. Unknown id 99 formats as
        // "-¥0.01" and has an empty description.
        assertEquals(600, BubbleActivity.JavaGetPayPrice(1));
        assertEquals("¥6.00", BubbleActivity.JavaGetPayPriceCode(1));
        assertEquals("-¥0.01", BubbleActivity.JavaGetPayPriceCode(99));
        assertEquals("60 gems", BubbleActivity.JavaGetFeeInfoDesc(1));
        assertEquals("", BubbleActivity.JavaGetFeeInfoDesc(99));
        assertEquals("", BubbleActivity.GetPayList());
        BubbleActivity.payList.add("101#Paysuccess#a");
        BubbleActivity.payList.add("102#Paysuccess#b");
        // Entries are joined with "$" in insertion order.
        assertEquals("101#Paysuccess#a$102#Paysuccess#b", BubbleActivity.GetPayList());
        BubbleActivity.ClearPayList(101);
        assertEquals("102#Paysuccess#b", BubbleActivity.GetPayList());
        // Only the entry of that id goes, not one whose text holds its digits.
        BubbleActivity.payList.add("2#Paysuccess#c");
        BubbleActivity.ClearPayList(2);
        assertEquals("102#Paysuccess#b", BubbleActivity.GetPayList());
    }

    @Test
    public void payResultsReachTheEngine() throws Exception {
        controller = launch(true, null);
        // Event 11 maps status "1" to Paysuccess, "2" to Payfail and "3" to Paycancel. Any other
        // status, such as "9", sends "defult". Only the success enters payList and reports a
        // charge with its order id.
        EventBus.getDefault().post(new GameEvent(11, "1", 101, "abc", "order-7"));
        EventBus.getDefault().post(new GameEvent(11, "2", 102, "x", "o"));
        EventBus.getDefault().post(new GameEvent(11, "3", 103, "y", "o"));
        EventBus.getDefault().post(new GameEvent(11, "9", 104, "z", "o"));
        idle();
        assertEquals("101#Paysuccess#abc", BubbleActivity.GetPayList());
        assertEquals("order-7", logServer.awaitEvent("charge").getJSONObject("params").getString("order_id"));
        List<String> log = nativeLog();
        assertTrue(log.contains("PayCheckCallBack(101#Paysuccess#abc)"));
        assertTrue(log.contains("PayCheckCallBack(102#Payfail#x)"));
        assertTrue(log.contains("PayCheckCallBack(103#Paycancel#y)"));
        assertTrue(log.contains("PayCheckCallBack(defult)"));
    }

    @Test
    public void realNameCdKeyAndAdResultsReachTheEngine() throws Exception {
        controller = launch(true, null);
        String minor = "{\"ret\":0,\"body\":\"eyJhZ2UiOjEyfQ==\"}";
        // Event 24 with text sends code 0, the text and 12. Empty text sends 1, empty text and 0.
        EventBus.getDefault().post(new GameEvent(24, minor));
        EventBus.getDefault().post(new GameEvent(24, ""));
        EventBus.getDefault().post(new GameEvent(14, "200", "ok", "none"));
        // Reward video results reach the engine with true for the first int 0 and false for 1. The
        // banner position "bottom" is never forwarded.
        EventBus.getDefault().post(new AdLiveData("reward", "video", 3, 0, 12, "s1", "mtg", "open", "t1"));
        EventBus.getDefault().post(new AdLiveData("reward", "video", 3, 1, 0, "s2", "mtg", "open", "t2"));
        EventBus.getDefault().post(new AdLiveData("bottom", "banner", 3, 0, 5, "s3", "mtg", "open", "t3"));
        idle();
        List<String> log = nativeLog();
        assertTrue(log.contains("AuthCertifyCallBack(0," + minor + ",12)"));
        assertTrue(log.contains("AuthCertifyCallBack(1,,0)"));
        logServer.awaitEvent("game_holidays");
        logServer.awaitEvent("app_realname_auth_succ");
        logServer.awaitEvent("app_realname_auth_fail");
        assertTrue(log.contains("CDKeyCallBack(200#ok#none)"));
        assertTrue(log.contains("VideoCallBack(reward#true#12#s1#mtg#open#t1)"));
        assertTrue(log.contains("VideoCallBack(reward#false#0#s2#mtg#open#t2)"));
        assertFalse(log.stream().anyMatch(l -> l.contains("bottom")));
    }

    @Test
    public void purchasesManagerLivesWithTheActivity() {
        controller = launch(true, null);
        assertNotNull(InAppPurchaseManager.Instance());
        InAppPurchaseManager.startStore();
        // The manager exists only while the activity lives and is null after destroy; 1.5 in "USD"
        // formats as "$1.50".
        assertEquals("$1.50", InAppPurchaseManager.formatPrice("USD", 1.5f));
        controller.pause().stop().destroy();
        controller = null;
        assertNull(InAppPurchaseManager.Instance());
    }
}
