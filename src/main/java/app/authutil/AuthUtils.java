package app.authutil;

import com.brilavan.core.kinetic.jni.MmChnlManager;

/** The channel's switches for its own real-name auth and login ("1" = open; off when absent). */
public class AuthUtils {
    public static boolean isAuthOpen() {
        return "1".equals(MmChnlManager.getValueForKey("authOpen"));
    }

    public static boolean isLoginOpen() {
        return "1".equals(MmChnlManager.getValueForKey("loginOpen"));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
