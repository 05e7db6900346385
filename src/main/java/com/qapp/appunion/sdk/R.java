package com.qapp.appunion.sdk;

/**
 * The union SDK's resources, held in the app's resource table under their own names (its short
 * layout names a and b are the native views' there).
 */
public final class R {
    public static final class layout {
        public static final int a = com.fzd.dw.djcs.R.layout.union_dialog;
        public static final int b = com.fzd.dw.djcs.R.layout.union_app;
    }

    public static final class style {
        public static final int a = com.fzd.dw.djcs.R.style.a;
    }

    public static final class id {
        public static final int h = com.fzd.dw.djcs.R.id.h;
        public static final int i = com.fzd.dw.djcs.R.id.i;
        public static final int j = com.fzd.dw.djcs.R.id.j;
        public static final int k = com.fzd.dw.djcs.R.id.k;
        public static final int l = com.fzd.dw.djcs.R.id.l;
        public static final int m = com.fzd.dw.djcs.R.id.m;
        public static final int n = com.fzd.dw.djcs.R.id.n;
        public static final int o = com.fzd.dw.djcs.R.id.o;
        public static final int p = com.fzd.dw.djcs.R.id.p;
        public static final int q = com.fzd.dw.djcs.R.id.q;
        public static final int r = com.fzd.dw.djcs.R.id.r;
    }
}
