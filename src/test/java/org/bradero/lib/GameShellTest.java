/*
 * Robolectric tests that launch the game activity through the BubbleActivityTest helpers and check
 * that each bridge reaches either Android or the engine. The bridges covered are share, clipboard,
 * keyboard text, message box, rating prompt, cache trimming and touch input. Engine calls are read
 * back as strings from nativeLog(), which is cleared before each launch so entries left by an
 * earlier test cannot satisfy an assert. Each test gets its own activity from setUp and ends it in
 * tearDown. Tests call idle() after an action whose effect they assert next.
 */
package org.bradero.lib;

import static org.bradero.dn.BubbleActivityTest.clearNativeLog;
import static org.bradero.dn.BubbleActivityTest.idle;
import static org.bradero.dn.BubbleActivityTest.launch;
import static org.bradero.dn.BubbleActivityTest.nativeLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.bradero.dn.BubbleActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    /**
     * JUnit gives each test its own empty folder and deletes it afterwards; only the cache test
     * uses it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<BubbleActivity> controller;
    private BubbleActivity activity;

    @Before
    public void setUp() {
        clearNativeLog();
        controller = launch(true, null);
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle in Android's order so each test's activity is destroyed
        // before the next launch.
        controller.pause().stop().destroy();
    }

    /**
     * Presses a button on the most recently shown dialog, so it must follow the step that opened
     * that dialog; a dialog that is not an AlertDialog fails the cast.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void shareAndClipboard() {
        GF2Activity.showNativeShare("score 42");
        // The share call is expected to start a chooser that wraps an ACTION_SEND intent carrying
        // the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("score 42", send.getStringExtra(Intent.EXTRA_TEXT));
        GF2Activity.setTextOnClipboardStatic("code-1");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void typedTextReachesTheEngine() {
        GF2EditText.showKeyboardExtended("ab");
        idle();
        InputConnection ic = GF2EditText.getActiveInstance().onCreateInputConnection(new EditorInfo());
        // Starting from "ab", committing "c" gives "abc" and the delete key then gives "ab" again;
        // both texts are expected among the engine calls.
        ic.commitText("c", 1);
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        GF2EditText.hideKeyboard();
        idle();
        assertTrue(nativeLog().contains("nativeInsertText(abc)"));
        assertTrue(nativeLog().contains("nativeInsertText(ab)"));
    }

    @Test
    public void messageBoxReportsTheButton() {
        NativeUI.Instance().showDialog("Saved", "Your game was saved");
        // Runs fragment transactions queued by showDialog now, so the dialog exists before
        // getLatestDialog looks it up.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", shadowOf(d).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        // The reply names the dialog title and the label of the pressed button.
        assertTrue(nativeLog().contains("nativeMessageBoxResponsed(Saved,OK)"));
    }

    @Test
    public void ratingFlow() {
        // The titles asserted below are the raw keys as the prompt shows them; accepting the first
        // prompt opens the "like" prompt.
        RatingPrompt.showRatingPromptDeriver();
        idle();
        assertEquals("RATING_DERIVER_TITLE", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("RATING_LIKE_TITLE", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        // Accepting the "like" prompt opens a market details link, marks the prompt as never to
        // show again and resumes the game's dialog flow.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fzd.dw.djcs", store.getDataString());
        assertTrue(nativeLog().contains("nativeSetNeverShowRatingPrompt(true)"));
        assertTrue(nativeLog().contains("nativeContinueDialogFlowAfterRatingPrompt()"));

        RatingPrompt.showRatingPromptDeriver();
        idle();
        // Declining the first prompt leads to the "dislike" prompt instead.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("RATING_DISLIKE_TITLE", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void cacheTrimDeletesTheOldestFiles() throws Exception {
        File dir = tmp.newFolder();
        for (int i = 0; i < 4; i++) {
            File f = new File(dir, "f" + i);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[100]);
            }
            // Distinct, rising modification times make f0 the oldest and f3 the newest.
            f.setLastModified(1_000_000L * (i + 1));
        }
        // The four files hold 400 bytes against a limit of 250. Deleting f0 leaves 300, still over
        // the limit, and deleting f1 leaves 200, so f2 and f3 stay.
        CacheManager.trimCache(dir, 250);
        String[] left = dir.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(left);
        assertArrayEquals(new String[]{"f2", "f3"}, left);
        // At 200 bytes the folder is already under the limit, so a second trim deletes nothing.
        CacheManager.trimCache(dir, 250);
        assertEquals(2, dir.list().length);
    }

    @Test
    public void touchesReachTheEngine() {
        long now = SystemClock.uptimeMillis();
        GF2Activity.getGlViewOf(activity).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        // The test expects the action code, the pointer id and then x and y; action 0 is
        // ACTION_DOWN.
        assertTrue(nativeLog().contains("nativeTouch(0,0,10.0,20.0)"));

        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10f;
        at[0].y = 20f;
        at[1].x = 30f;
        at[1].y = 40f;
        // The pointer index 1, shifted into the action, marks the second pointer as the one going
        // down.
        GF2Activity.getGlViewOf(activity).dispatchTouchEvent(MotionEvent.obtain(now, now,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1f, 1f, 0, 0, 0, 0));
        List<String> log = nativeLog();
        // Only the last two entries are compared, because the log still holds the first touch. The
        // pointer-down event is expected as a move (2) for pointer 0 plus a pointer-down (5) for
        // pointer 1.
        assertEquals(List.of("nativeTouch(2,0,10.0,20.0)", "nativeTouch(5,1,30.0,40.0)"), log.subList(log.size() - 2, log.size()));
    }
}
