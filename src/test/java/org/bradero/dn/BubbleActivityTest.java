package org.bradero.dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BubbleActivityTest {
    @Test
    public void launchShowsTheGameOnceTheEngineIsReady() {
        ConfigurationInfo ci = new ConfigurationInfo();
        ci.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<BubbleActivity> c = Robolectric.buildActivity(BubbleActivity.class).setup();
        ViewGroup root = (ViewGroup) c.get().findViewById(android.R.id.content);
        ViewGroup game = (ViewGroup) root.getChildAt(0);
        assertEquals(2, game.getChildCount());
        assertEquals(View.VISIBLE, game.getVisibility());
        assertTrue(c.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
        c.pause().stop().destroy();
    }
}
