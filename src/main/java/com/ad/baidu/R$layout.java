package com.ad.baidu;

import com.fzd.dw.djcs.R;

/**
 * The layout resources.
 */
public final class R$layout {
    public static final int baidu_shake_layout = R.layout.baidu_shake_layout;
    public static final int baidu_splash_layout = R.layout.baidu_splash_layout;

    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$layout() {
    }
}
