package app.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ad.headline.R;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.libAD.HeadlineNativeAD.HeadlineNativeSharkView;

import org.bradero.dn.BubbleActivity;
import org.bradero.dn.BubbleActivityTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HeadlineAdViewBinderTest {
    private ActivityController<BubbleActivity> controller;

    @Before
    public void setUp() {
        BaiduNativeManager.fill = "image";
        BaiduNativeManager.shake = false;
        BaiduNativeManager.ecpm = "100";
        controller = BubbleActivityTest.launch(true, null);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** A native ad's data, loaded by the engine's request of a Baidu position. */
    private static NativeAdData load() {
        ADManager.loadAd("baidu_msg");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        for (int id = 10000; id > 0; id--) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals("baidu_msg")) {
                return (NativeAdData) SDKManager.getInstance().getNativeData(p);
            }
        }
        return null;
    }

    @Test
    public void picturesAreWrappedWithTheInfoHiddenForABanner() {
        NativeAdData data = load();
        data.getAdParam().setValue("strategyType", "native_banner");
        HeadlineAdViewBinder.bindMediaView(data, 3);
        View wrapper = data.getMediaView();
        assertTrue(((ViewGroup) wrapper.findViewById(R.id.k)).getChildAt(0) instanceof HeadlineNativeSharkView);
        assertEquals(View.INVISIBLE, wrapper.findViewById(R.id.n).getVisibility());
    }

    @Test
    public void aVideoIsWrappedAsItIsWithTheInfoShown() {
        BaiduNativeManager.fill = "video";
        NativeAdData data = load();
        View video = data.getMediaView();
        data.getAdParam().setValue("strategyType", "plaque");
        HeadlineAdViewBinder.bindMediaView(data, 1);
        View wrapper = data.getMediaView();
        assertSame(video, ((ViewGroup) wrapper.findViewById(R.id.k)).getChildAt(0));
        assertEquals(View.VISIBLE, wrapper.findViewById(R.id.n).getVisibility());
    }
}
