/*
 * Posted by AuthMaskWatcher once the game_open_activity_has_show flag is set. It saves the
 * persisted flag that stops initAuthCfg from registering again, logs an event and shows the auth
 * toast on the activity the watcher captured.
 */
package app.mellefen;

import com.brilavan.core.common.ui.Toast;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.jni.UmengNative;

import brilavan.libPay.common.R;

class AuthToastRunnable implements Runnable{
    final AuthMaskWatcher authMaskWatcher;
    AuthToastRunnable(AuthMaskWatcher authMaskWatcher) {
        this.authMaskWatcher = authMaskWatcher;
    }

    @Override
    public void run() {
        LogUtil.i("pay-common", "auth dialog show");
        // register the dialog has show
        SPUtil.setBoolean("healthFlag", "isHealthFlag", true);
        UmengNative.event("app_frealname_authed_pop");
        Toast.show(authMaskWatcher.activity, authMaskWatcher.activity.getResources().getString(R.string.auth_toast_tip));
    }
}
