/*
 * Launches the game activity under Robolectric, loads a native ad's data through the SDK manager,
 * and checks how HeadlineAdViewBinder wraps that ad's media view. The native manager's static fill
 * and shake fields decide what the loaded ad holds, so setUp resets them before each launch and a
 * test changes fill before calling load. Each test binds the data, reads the new media view back
 * from it, and inspects the wrapper's children by resource id.
 */
package app.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ad.headline.R;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.libAD.HeadlineNativeAD.HeadlineNativeSharkView;

import baidu.ads.BaiduAdsTest;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HeadlineAdViewBinderTest {
    private ActivityController<BubbleActivity> controller;

    @Before
    public void setUp() {
        // These fields are static, so they must be reset before every test, or a value such as
        // "video" from one test would carry into the next.
        BaiduNativeManager.fill = "image";
        BaiduNativeManager.shake = false;
        // tearDown takes this same controller through pause, stop and destroy.
        controller = BubbleActivityTest.launch(true, null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A native ad's data, loaded by the engine's request of a Baidu position. */
    private static NativeAdData load() {
        // Passes the position's load result to the SDK manager and casts what it returns to
        // NativeAdData.
        return (NativeAdData) SDKManager.getInstance().getNativeData(BaiduAdsTest.load("baidu_msg"));
    }

    @Test
    public void picturesAreWrappedWithTheInfoHiddenForABanner() {
        NativeAdData data = load();
        // With the native_banner strategy, the picture media is wrapped in a
        // HeadlineNativeSharkView, and the view with id n is set to INVISIBLE.
        data.getADParam().setValue("strategyType", "native_banner");
        HeadlineAdViewBinder.bindMediaView(data, 3);
        View wrapper = data.getMediaView();
        assertTrue(((ViewGroup) wrapper.findViewById(R.id.k)).getChildAt(0) instanceof HeadlineNativeSharkView);
        assertEquals(View.INVISIBLE, wrapper.findViewById(R.id.n).getVisibility());
    }

    @Test
    public void aVideoIsWrappedAsItIsWithTheInfoShown() {
        BaiduNativeManager.fill = "video";
        NativeAdData data = load();
        // The video view is captured before binding so the test can check that the wrapper holds
        // this same instance rather than a new view.
        View video = data.getMediaView();
        // Under the plaque strategy with a video fill, the view with id n stays VISIBLE.
        data.getADParam().setValue("strategyType", "plaque");
        HeadlineAdViewBinder.bindMediaView(data, 1);
        View wrapper = data.getMediaView();
        assertSame(video, ((ViewGroup) wrapper.findViewById(R.id.k)).getChildAt(0));
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.n).getVisibility());
    }
}
