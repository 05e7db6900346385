package app.log;

import android.content.Context;

public final class PrivacyUtils {
    /** Whether the phone's detail ids may be sent: not once the config forbids it. */
    public static boolean isAllowed(Context context) {
        return !AppLogHolder.forbidReportPhoneDetailInfo;
    }
}
