/*
 * Checks that DipSizedDialog turns its dip width and height into pixels using the display density,
 * and that it centres its window.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DipSizedDialogTest {

    @Test
    public void sizedInDipAndCentred() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        float density = activity.getResources().getDisplayMetrics().density;
        WindowManager.LayoutParams lp = new DipSizedDialog(activity, 300, -2, android.R.layout.simple_list_item_1,
                android.R.style.Theme_Dialog).getWindow().getAttributes();
        // Pixels are dip times density, rounded half up. For example, at density 1.5, 300 dip
        // gives (int)(450 + 0.5) = 450 pixels.
        assertEquals((int) (300 * density + 0.5f), lp.width);
        // -2 is the platform's WRAP_CONTENT constant and is passed through unscaled. A positive
        // height such as 120 dip is scaled the same way as the width.
        assertEquals(-2, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        assertEquals((int) (120 * density + 0.5f), new DipSizedDialog(activity, 300, 120, android.R.layout.simple_list_item_1,
                android.R.style.Theme_Dialog).getWindow().getAttributes().height);
        // The activity is taken through pause, stop and destroy once the dialogs have been
        // checked.
        controller.pause().stop().destroy();
    }
}
