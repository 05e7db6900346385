/*
 * Stand-in for one Sigmob native ad. Its texts come from the placement; bound views report clicks,
 * the bound container its exposure, and the ad's own close mark (added when the app gives none)
 * the dislike choice. Media and images are plain colour placeholders.
 */
package com.sigmob.windad.natives;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.List;

public class WindNativeAdData {
    public interface DislikeInteractionCallback {
        void onCancel();

        void onSelected(int position, String value, boolean enforce);

        void onShow();
    }

    public interface NativeADMediaListener {
        void onVideoCompleted();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoLoad();
    }

    private final String placementId;
    private final int patternType;
    private DislikeInteractionCallback dislikeCallback;

    WindNativeAdData(String placementId, int patternType) {
        this.placementId = placementId;
        this.patternType = patternType;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getTitle() {
        return "Sigmob " + placementId;
    }

    public String getDesc() {
        return "Sigmob ad of placement " + placementId;
    }

    public String getIconUrl() {
        return WindAds.imageBase == null ? null : WindAds.imageBase + placementId + "/icon.png";
    }

    public Bitmap getAdLogo() {
        return solid(24, 12, Color.GRAY);
    }

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The activity is ignored; no dislike dialog is shown.
     */
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        dislikeCallback = null;
    }

    public void bindViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                       View dislikeView, final NativeADEventListener listener) {
        View.OnClickListener click = v -> listener.onAdClicked();
        for (View v : clickViews) {
            v.setOnClickListener(click);
        }
        for (View v : creativeViews) {
            v.setOnClickListener(click);
        }
        if (dislikeView == null && container instanceof ViewGroup) {
            TextView close = new TextView(container.getContext());
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            ((ViewGroup) container).addView(close);
            dislikeView = close;
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    // Picks the first choice at once rather than letting the user choose in a
                    // dialog.
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
        }
        // Exposure is posted on binding, not when the container becomes visible as in the SDK.
        WindAds.post(listener::onAdExposed);
    }

    public void bindMediaView(ViewGroup mediaLayout, final NativeADMediaListener listener) {
        View video = new View(mediaLayout.getContext());
        video.setBackgroundColor(Color.BLACK);
        mediaLayout.addView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only load and start are reported; nothing plays and completion never comes.
        WindAds.post(() -> {
            listener.onVideoLoad();
            listener.onVideoStart();
        });
    }

    public void bindImageViews(List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView view : imageViews) {
            if (view != null) {
                view.setImageBitmap(solid(300, 150, Color.BLUE));
            }
        }
    }
}
