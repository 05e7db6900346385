/*
 * Polls the game_open_activity_has_show flag once per second on its own thread until it turns
 * true. It then either posts AuthToastRunnable to the global handler or just stops. The wait has
 * no upper bound.
 */
package app.mellefen;

import android.app.Activity;

import app.authutil.AuthUtils;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;

class AuthMaskWatcher implements Runnable{
    final Activity activity;
    AuthMaskWatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean doLoop = true;
        while (doLoop) {
            // MMKV key, key name : game_open_activity_has_show
            boolean hasShow =MMKVUtils.getBoolean(MelleFenManager.GAME_OPEN_SHOWN_KEY, false);

            // the mask is only wanted when neither auth nor login is open
            boolean enableAuthMask = !(AuthUtils.isAuthOpen() || AuthUtils.isLoginOpen());

            LogUtil.i("pay-common", "game activity hasShow: " + hasShow+"  enableAuthMask ="+enableAuthMask);
            // When the flag is set and neither auth nor login is open, the toast is posted once.
            // When the flag is set and either is open, the loop ends with nothing shown.
            if (hasShow && enableAuthMask) {
                GlobalHandler.getInstance().post(new AuthToastRunnable(this));
                doLoop = false;
            } else if (hasShow && !enableAuthMask) {
                doLoop = false;
            }
            if (doLoop) {
                // wait for 1s
                AuthUtils.sleep(1000);
            }
        }
    }
}
