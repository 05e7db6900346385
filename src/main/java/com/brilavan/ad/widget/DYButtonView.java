/*
 * Draws a call-to-action button as a FrameLayout holding one full-size, centred white TextView
 * whose background is a two-colour pressed-state list. Each colour setter rebuilds that
 * background, so a change shows at once.
 */
package com.brilavan.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A call-to-action button: one centred text on a fill colour that changes while pressed. */
public class DYButtonView extends FrameLayout {
    private final TextView buttonView;
    private int buttonColor = Color.parseColor("#0099FF");
    /**
     * The pressed colour in #AARRGGBB form: the same blue as the fill, with alpha 0x80, about half
     * opaque.
     */
    private int ripplesColor = Color.parseColor("#800099FF");

    public DYButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.WHITE);
        addView(buttonView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateBackground();
    }

    public TextView getButtonView() {
        return buttonView;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        updateBackground();
    }

    public void setRipplesColor(int color) {
        ripplesColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must be added first, because StateListDrawable picks the first
        // matching entry and the empty state set matches every state, so it would otherwise hide
        // the pressed colour.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ripplesColor));
        background.addState(new int[0], new ColorDrawable(buttonColor));
        buttonView.setBackground(background);
    }
}
