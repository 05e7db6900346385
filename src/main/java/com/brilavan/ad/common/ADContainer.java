package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/** Where ads show: one full-screen layer a position ("banner", "splash", ...) over the game. */
public class ADContainer {
    private final Activity activity;
    private final Map<String, FrameLayout> layers = new HashMap<>();

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** The position's layer, laid over the game when first asked for. */
    public ViewGroup getLayout(String position) {
        FrameLayout layer = layers.get(position);
        if (layer == null) {
            layer = new FrameLayout(activity);
            activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layers.put(position, layer);
        }
        return layer;
    }

    public void addADView(View view, String position) {
        getLayout(position).addView(view);
    }
}
