package com.ad.baidu;

import com.fzd.dw.djcs.R;

/**
 * The id resources.
 */
public final class R$id {
    public static final int media_container = R.id.media_container;
    public static final int shake_container = R.id.shake_container;
    public static final int splash_container = R.id.splash_container;

    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$id() {
    }
}
