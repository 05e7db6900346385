/*
 * Tests when and how MelleFenManager prompts for real-name checks after BubbleActivity starts.
 * Each start resets the CoreManager singleton and the manager's flags to imitate a fresh process,
 * sets the phone brand, then launches the activity. Advancing the main looper by 20 seconds makes
 * the prompt due: a brand-specific auth activity for HONOR, Redmi and vivo, a toast for OPPO, and
 * a RealNameDialog otherwise. Once prompted, the healthFlag preference is set, and the prompt is
 * not repeated after that. Events are checked through the LogServer rule.
 */
package app.mellefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;

import app.log.LogServer;
import app.realname.RealNameDialog;

import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

import brilavan.libPay.common.R;
import brilavan.pay.common.dialog.HuaweiAuthDialogActivity;
import brilavan.pay.common.dialog.MiAuthDialogActivity;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MelleFenManagerTest {
    /**
     * The rule runs before each test, so the app log posts to its local server.
     */
    @Rule
    public LogServer logServer = new LogServer();
    private ActivityController<BubbleActivity> controller;

    /** Starts the game as a fresh process would: no config callbacks, no prompt yet. */
    private BubbleActivity start(String brand) throws Exception {
        // Clearing CoreManager's static instance by reflection makes the next launch build a new
        // one.
        Field f = CoreManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The manager is a singleton, so these flags would otherwise carry over from the previous
        // start.
        MelleFenManager.getInstance().cfgLoaded = false;
        MelleFenManager.getInstance().dialogShowing = false;
        ShadowBuild.setBrand(brand);
        controller = BubbleActivityTest.launch(true, null);
        return controller.get();
    }

    private void stop() {
        // Runs the full lifecycle teardown; nulling the controller stops tearDown from destroying
        // it a second time.
        controller.pause().stop().destroy();
        controller = null;
    }

    /**
     * Edits ConfigVigame's loaded config object in place, so later reads of that key see the new
     * value.
     */
    private static void config(String key, String value) throws Exception {
        Field f = ConfigVigame.class.getDeclaredField("config");
        f.setAccessible(true);
        ((JSONObject) f.get(ConfigVigame.getInstance())).put(key, value);
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean done() {
        // The stored flag that each test treats as "prompt handled".
        return SPUtil.getBoolean("healthFlag", "isHealthFlag", false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            stop();
        }
    }

    @Test
    public void promptComesAfterTheDelayOncePerInstall() throws Exception {
        start("samsung");
        // Nothing is shown at 19 seconds but a dialog is at 20, so the delay falls in that last
        // second.
        idleFor(19);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(done());
        shown.dismiss();
        stop();

        // The second start keeps the stored flag, so no new dialog appears and the latest dialog
        // is still the first one.
        start("samsung");
        idleFor(20);
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void brandPhonesStartTheirScreen() throws Exception {
        Object[][] cases = {{"HONOR", HuaweiAuthDialogActivity.class}, {"Redmi", MiAuthDialogActivity.class},
                {"vivo", VivoAuthDialogActivity.class}};
        Intent started = null;
        for (Object[] c : cases) {
            // Clearing the flag lets each brand be prompted in turn.
            SPUtil.setBoolean("healthFlag", "isHealthFlag", false);
            BubbleActivity a = start((String) c[0]);
            idleFor(20);
            // These brands get an activity instead of a dialog, as the null dialog check below
            // confirms.
            started = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            logServer.awaitEvent("app_frealname_authed_pop");
            assertTrue(done());
            assertNull(ShadowDialog.getLatestDialog());
            stop();
        }
        // Launches the last intent started (vivo's screen); clicking its R.id.a view finishes it.
        ActivityController<VivoAuthDialogActivity> screen = Robolectric.buildActivity(VivoAuthDialogActivity.class, started).setup();
        screen.get().findViewById(R.id.a).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void otherPhonesGetTheMaskDialog() throws Exception {
        BubbleActivity a = start("samsung");
        idleFor(20);
        RealNameDialog dlg = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dlg).isCancelable());
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // The width is 80% of the shorter display side; for example, 320x470 pixels gives (int)
        // (320 * 0.8) = 256.
        assertEquals((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8), dlg.getWindow().getAttributes().width);
        // Clearing the flag first shows that the click sets it again.
        SPUtil.setBoolean("healthFlag", "isHealthFlag", false);
        dlg.findViewById(R.id.a).performClick();
        assertFalse(dlg.isShowing());
        assertTrue(done());
        logServer.awaitEvent("app_frealname_authed_pop");
        logServer.awaitEvent("app_frealname_authed_close");
    }

    @Test
    public void oppoPhonesGetADelayedToast() throws Exception {
        BubbleActivity a = start("OPPO");
        idleFor(20);
        assertNull(ShadowDialog.getLatestDialog());
        // Polls for up to 100 rounds of 50 ms real time, idling the main looper each round, until
        // some toast text exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(a.getString(R.string.auth_toast_tip), ShadowToast.getTextOfLatestToast());
        logServer.awaitEvent("app_frealname_authed_pop");
        assertTrue(done());
    }

    @Test
    public void noPromptWhenTheChannelSaysNo() throws Exception {
        // Each row gives a brand, a config key and the value that turns the prompt off.
        String[][] cases = {{"samsung", "healthFlag", "0"}, {"samsung", "authOpen", "1"}, {"vivo", "loginOpen", "1"}};
        for (String[] c : cases) {
            BubbleActivity a = start(c[0]);
            config(c[1], c[2]);
            idleFor(20);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(a).getNextStartedActivity());
            // Neither a dialog nor a screen appeared, and the flag was never set.
            assertFalse(done());
            stop();
        }
    }
}
