package com.brilavan.ad.nat.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.game.AdLiveData;
import com.mbridge.msdk.nativex.view.MBMediaView;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each native view from the engine's open of a position, with MBridge's loaded native data. */
@RunWith(RobolectricTestRunner.class)
public class NativeDispatchTest {
    private final List<String> events = new ArrayList<>();
    private ActivityController<BubbleActivity> game;

    @Subscribe
    public void onAd(AdLiveData d) {
        events.add(d.getAdName() + ":" + d.getCode() + "/" + d.getAdResult());
    }

    @Before
    public void startGame() {
        BubbleActivityTest.clearNativeLog();
        game = BubbleActivityTest.launch(true, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void endGame() {
        EventBus.getDefault().unregister(this);
        game.pause().stop().destroy();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The engine loads the position; the request's param, with MBridge's data once idle. */
    static ADParam load(String position) {
        ADManager.loadAd(position);
        idle(0);
        for (int id = 10000; id > 0; id--) {
            ADParam p = SDKManager.getInstance().getAdParam(id);
            if (p != null && p.getPositionName().equals(position)) {
                return p;
            }
        }
        return null;
    }

    /** The engine opens the position; the view now last in the layer. */
    static View open(String position, String layer) {
        ADManager.openAd(position, "s", "t");
        idle(0);
        ViewGroup g = SDKManager.getInstance().getLayout(layer);
        return g.getChildCount() == 0 ? null : g.getChildAt(g.getChildCount() - 1);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the engine was told of the position's end: true after a show, false on a failure. */
    static String result(String position) {
        List<String> log = BubbleActivityTest.nativeLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("VideoCallBack(" + position + "#")) {
                return log.get(i).split("#")[1];
            }
        }
        return "none";
    }

    @Test
    public void msgViewShowsItsAdReactsAndCloses() {
        ADParam p = load("nat_msg");
        View v = open("nat_msg", "msg");
        assertEquals("NewNativeMsgView", v.getClass().getSimpleName());
        assertEquals("App mtg_nat_msg", text(v, R.id.C));
        assertEquals("An app advertised on unit mtg_nat_msg", text(v, R.id.k));
        assertTrue(((ViewGroup) v.findViewById(R.id.p)).getChildAt(2) instanceof ViewGroup);
        assertNotNull(v.findViewById(com.ad.mtg.R.id.media_view));
        assertNotNull(v.findViewById(R.id.ad_logo));
        assertEquals(40, ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin);

        NativeData.DownloadListener download = SDKManager.getInstance().getNativeData(p).getDownloadListener();
        download.downloadActive(42);
        assertEquals("下载42%", text(v, R.id.l));
        download.downloadFinished();
        assertEquals("点击安装", text(v, R.id.l));
        download.appInstalled();
        assertEquals("点击打开", text(v, R.id.l));
        download.downloadFailed(1, "x");
        assertEquals("点击打开", text(v, R.id.l));

        v.findViewById(R.id.l).performClick();
        v.findViewById(com.ad.mtg.R.id.media_view).performClick();
        assertEquals(2, events.stream().filter(e -> e.equals("nat_msg:4/0")).count());

        View close = v.findViewById(R.id.h);
        assertEquals(View.INVISIBLE, close.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("msg").getChildCount());
        assertEquals("true", result("nat_msg"));
        assertEquals(null, SDKManager.getInstance().getAdParam(p.getId()));
    }

    @Test
    public void iconViewShowsAtItsPlaceAndCloses() {
        load("nat_icon");
        ViewGroup v = (ViewGroup) open("nat_icon", "icon");
        assertEquals("NativeIconView", v.getClass().getSimpleName());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        assertEquals(100, lp.width);
        assertEquals(10, lp.leftMargin);
        ViewGroup root = (ViewGroup) v.getChildAt(0);
        assertNotNull(root.findViewById(com.ad.mtg.R.id.media_view));
        assertNotNull(root.getChildAt(2).getBackground());
        root.getChildAt(3).performClick();
        assertEquals(0, SDKManager.getInstance().getLayout("icon").getChildCount());
        assertEquals("true", result("nat_icon"));
    }

    @Test
    public void msgWithoutPlaceOrOpenedBeforeLoadFails() {
        load("msg");
        assertEquals(null, open("msg", "msg"));
        assertEquals("false", result("msg"));
        BubbleActivityTest.clearNativeLog();
        assertEquals(null, open("nat_msg", "msg"));
        assertEquals("false", result("nat_msg"));
    }
}
