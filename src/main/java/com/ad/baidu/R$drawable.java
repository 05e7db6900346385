package com.ad.baidu;

import com.fzd.dw.djcs.R;

/**
 * The drawable resources.
 */
public final class R$drawable {
    public static final int baidu_ad_logo = R.drawable.baidu_ad_logo;

    /**
     * Private constructor keeps this resource holder class from being instantiated.
     */
    private R$drawable() {
    }
}
