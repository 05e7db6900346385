package com.ad.sigmob;

/**
 * The Sigmob views' resources in the app's resource table: its splash layout, and the native
 * views' media container (b) and main image (c) that its native ads bind into.
 */
public final class R {
    public static final class layout {
        public static final int a = com.fzd.dw.djcs.R.layout.sigmob_splash;
    }

    public static final class id {
        public static final int a = com.fzd.dw.djcs.R.id.a;
        public static final int b = com.fzd.dw.djcs.R.id.p;
        public static final int c = com.fzd.dw.djcs.R.id.r;
        public static final int d = com.fzd.dw.djcs.R.id.d;
        public static final int e = com.fzd.dw.djcs.R.id.e;
    }
}
