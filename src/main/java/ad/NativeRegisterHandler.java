/*
 * Links NativeAdData view registration to the native data: the group and views given to registerAd
 * are passed to r0 with a new NativeClickHandler for click and show events. The layout params are
 * not used.
 */
package ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.nat.NativeData;

import java.util.List;

class NativeRegisterHandler implements NativeData.RegisterListener{
    final NativeLoadListener loadListener;
    final com.qapp.appunion.sdk.newapi.NativeData nativeData;

    NativeRegisterHandler(NativeLoadListener loadListener, com.qapp.appunion.sdk.newapi.NativeData data) {
        this.loadListener = loadListener;
        this.nativeData = data;
    }

    @Override
    public void registerAd(ViewGroup viewGroup, List<View> list, FrameLayout.LayoutParams layoutParams) {
        nativeData.r0(viewGroup, list, new NativeClickHandler(this));
    }
}
