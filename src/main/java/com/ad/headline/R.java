package com.ad.headline;

/**
 * The Headline views' resources, held in the app's resource table under their own names (its short
 * layout name b is a native view's there).
 */
public final class R {
    public static final class layout {
        public static final int b = com.fzd.dw.djcs.R.layout.headline_media;
    }

    public static final class id {
        public static final int k = com.fzd.dw.djcs.R.id.k;
        public static final int m = com.fzd.dw.djcs.R.id.m;
        public static final int n = com.fzd.dw.djcs.R.id.n;
    }
}
