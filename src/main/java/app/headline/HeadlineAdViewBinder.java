/*
 * Builds the view for a native ad and stores it back on the ad data as its media view.
 * bindMediaView inflates a layout from the current activity and fills its container with either
 * the ad's own media view or an image view showing one randomly picked image, or the icon when
 * there are no images. It then sets the image type on the mark view and hides the text view for
 * banner strategies.
 */
package app.headline;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.headline.R;
import com.libAD.HeadlineNativeAD.HeadlineNativeSharkView;
import com.libAD.adapter.HeadlineAdapter;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.List;
import java.util.Random;

public class HeadlineAdViewBinder {

    private static View createMediaView(NativeAdData adData) {
        View mediaView = adData.getMediaView();

        // An image view is built only when the ad supplies no media view of its own.
        if (mediaView == null) {
            String imageUrl = null;

            List<String> imageList = adData.getImageList();

            if (imageList != null && !imageList.isEmpty()) {
                int size = imageList.size();
                // nextInt(size) gives 0 to size-1, so three images yield index 0, 1 or 2.
                int index = new Random().nextInt(size);

                LogUtil.i(HeadlineAdapter.TAG, "getMediaView, size:" + imageList.size() + ", index:" + index);

                imageUrl = imageList.get(index);

            } else {
                // A null or empty image list falls back to the icon URL.
                imageUrl = adData.getIconUrl();
            }

            // 自定义媒体View
            HeadlineNativeSharkView nativeSharkView = new HeadlineNativeSharkView(CoreManager.getInstance().getApplication());
            nativeSharkView.setScaleType(ImageView.ScaleType.FIT_XY);
            nativeSharkView.setImageUrl(imageUrl);
            mediaView = nativeSharkView;
        }

        return mediaView;
    }

    public static void bindMediaView(NativeAdData adData, int imageType) {
        View adView = inflateAdView(adData, imageType);
        // The ad's media view becomes the whole inflated layout, not just the image.
        adData.setMediaView(adView);
    }

    private static View inflateAdView(NativeAdData adData, int imageType) {
        Activity activity = SDKManager.getInstance().getCurrentActivity();

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View convertView = layoutInflater.inflate(R.layout.b, null);

        FrameLayout container = convertView.findViewById(R.id.k);
        TextView info = convertView.findViewById(R.id.n);
        HeadlineNativeSharkView noticeMark = convertView.findViewById(R.id.m);

        View mediaView = createMediaView(adData);

        container.addView(mediaView);
        noticeMark.setImageType(imageType);

        String strategyType = adData.getADParam().getValue("strategyType");
        if (strategyType.contains("banner")) {
            // INVISIBLE hides the text but keeps its space in the layout.
            info.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
