package brilavan.libPay.common;

/**
 * The pay library's resources, held in the app's resource table (its short layout name d is a
 * native view's there).
 */
public final class R {
    public static final class layout {
        public static final int d = com.fzd.dw.djcs.R.layout.auth_dialog;
    }

    public static final class id {
        public static final int a = com.fzd.dw.djcs.R.id.a;
    }

    public static final class string {
        public static final int auth_toast_tip = com.fzd.dw.djcs.R.string.auth_toast_tip;
    }

    public static final class style {
        public static final int AuthDialogTheme = com.fzd.dw.djcs.R.style.AuthDialogTheme;
    }
}
