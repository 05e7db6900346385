package com.ad.baidu;

/**
 * The Baidu views' resources in the app's resource table: the ad logo, the shake and splash
 * layouts, and the containers in them.
 */
public final class R {
    public static final class drawable {
        public static final int baidu_ad_logo = com.fzd.dw.djcs.R.drawable.baidu_ad_logo;
    }

    public static final class layout {
        public static final int baidu_shake_layout = com.fzd.dw.djcs.R.layout.baidu_shake_layout;
        public static final int baidu_splash_layout = com.fzd.dw.djcs.R.layout.baidu_splash_layout;
    }

    public static final class id {
        public static final int media_container = com.fzd.dw.djcs.R.id.media_container;
        public static final int shake_container = com.fzd.dw.djcs.R.id.shake_container;
        public static final int splash_container = com.fzd.dw.djcs.R.id.splash_container;
    }
}
