/*
 * Decides whether and how to prompt for real-name authentication. initAuthCfg registers a
 * CfgLoadCallback unless a persisted flag is set, and that callback later calls checkMelleFen.
 * checkMelleFen acts only when auth is closed and the channel value healthFlag is "1". It then
 * either picks a prompt by device brand or shows RealNameDialog as a mask. showAuthByBrand and
 * AuthToastRunnable write the persisted flag, so later initAuthCfg calls register nothing.
 */
package app.mellefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import app.authutil.AuthUtils;
import app.realname.RealNameDialog;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.core.kinetic.jni.UmengNative;

import brilavan.libPay.common.R;
import brilavan.pay.common.dialog.HuaweiAuthDialogActivity;
import brilavan.pay.common.dialog.MiAuthDialogActivity;
import brilavan.pay.common.dialog.VivoAuthDialogActivity;

public class MelleFenManager {

    public static  String GAME_OPEN_SHOWN_KEY= "game_open_activity_has_show";
    /**
     * A single instance is created eagerly, so cfgLoaded and dialogShowing are shared by every
     * caller.
     */
    private static MelleFenManager instance = new MelleFenManager();
    public static MelleFenManager getInstance() {
        return instance;
    }
    /**
     * showAuthByBrand sets this before it launches anything, so a repeat call while it is true
     * does nothing.
     */
    boolean dialogShowing = false;
    public void checkMelleFen(boolean can_dialog) {
        // Only the exact string "1" enables a prompt. Null, empty or any other value skips both
        // paths.
        String value = MmChnlManager.getValueForKey("healthFlag");
        boolean open = AuthUtils.isAuthOpen();
        LogUtil.e("pay-common", "authOpen:" + open + " healthKey =" + value);
        if (!open) {
            boolean show_dialog = false;
            // with dialogs allowed the brand-specific dialog is shown, otherwise the mask
            if (can_dialog) {
                if (!TextUtils.isEmpty(value) && value.equals("1")) {
                    showAuthByBrand();
                }
            } else {
                show_dialog = true;
            }
            if (show_dialog) {
                if (!TextUtils.isEmpty(value) && value.equals("1")) {
                    // showAuthMask needs API 17 because it calls Activity.isDestroyed. On older
                    // devices this path shows nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        showAuthMask();
                    }
                }
            }
        }
    }

    /**
     * CfgLoadCallback sets this on its first successful load, so only one delayed check is
     * scheduled.
     */
    boolean cfgLoaded;
    public void initAuthCfg(boolean can_dialog) {
        LogUtil.d("pay-common", "begin initAuthCfg");
        // Stored in the "healthFlag" preference file. Once it is true, no callback is registered
        // and no check runs.
        boolean isHealthFlag = SPUtil.getBoolean("healthFlag", "isHealthFlag", false);
        LogUtil.e("pay-common", "isHealthFlag:" + isHealthFlag);
        if (!isHealthFlag) {
            CoreManager.getInstance().addCfgLoadCallback(new CfgLoadCallback(this, can_dialog));
        }
    }
    public void showAuthByBrand() {
        String model = Utils.get_brand().toLowerCase();
        Activity curActivity = CoreManager.getInstance().getCurrentActivity();
        LogUtil.d("pay-common", " model = " + model + " activity =" + curActivity + " started = " + dialogShowing);
        // An empty brand, no current activity or a prompt already started skips everything,
        // including saving the flag.
        if (!TextUtils.isEmpty(model) && null != curActivity && !dialogShowing) {
            dialogShowing = true;
            boolean open = AuthUtils.isLoginOpen();
            LogUtil.d("pay-common", "show virtual diaog loginOpen = " + open);
            Intent intent;
            switch (model){
                case "huawei":
                case "honor":
                case "nova":
                    // For the dialog-activity brand groups, an open login returns here, so the
                    // persisted flag is not written on this call.
                    if (open) {
                        return;
                    }
                    UmengNative.event("app_frealname_authed_pop");
                    intent = new Intent(curActivity, HuaweiAuthDialogActivity.class);
                    curActivity.startActivity(intent);
                    break;
                case "xiaomi":
                case "redmi":
                case "mi":
                    if (open) {
                        return;
                    }
                    UmengNative.event("app_frealname_authed_pop");
                    intent = new Intent(curActivity, MiAuthDialogActivity.class);
                    curActivity.startActivity(intent);
                    break;
                case "realme":
                case "oneplus":
                case "oppo":
                    // This group gets no dialog activity. A background watcher waits for the
                    // game_open_activity_has_show flag and may show a toast instead.
                    startAuthMaskWatcher();
                    break;
                case "vivo":
                    if (open) {
                        return;
                    }
                    UmengNative.event("app_frealname_authed_pop");
                    intent = new Intent(curActivity, VivoAuthDialogActivity.class);
                    curActivity.startActivity(intent);
                    break;
                default:
                    // Unlisted brands fall back to the same RealNameDialog mask that checkMelleFen
                    // uses when dialogs are not allowed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        showAuthMask();
                    }
                    break;
            }
            // Written even when only the watcher was started, so initAuthCfg will not register the
            // check again.
            SPUtil.setBoolean("healthFlag", "isHealthFlag", true);
        };
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showAuthMask() {

        Activity curActivity = CoreManager.getInstance().getCurrentActivity();
        // These checks keep the dialog off an activity that is finishing or destroyed, where
        // showing a window would fail.
        if (curActivity != null && !curActivity.isFinishing() && !curActivity.isDestroyed()) {
            RealNameDialog dlg = new RealNameDialog(curActivity,R.style.AuthDialogTheme);
            dlg.show();
            UmengNative.event("app_frealname_authed_pop");
            Window dialogWindow = dlg.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            // 80% of the shorter screen side
            int width = curActivity.getResources().getDisplayMetrics().widthPixels;
            int height = curActivity.getResources().getDisplayMetrics().heightPixels;
            int toDealWidth = width>height?height:width;
            // Example: a 1080 by 2400 pixel screen gives 864. A shorter side of 1079 gives 863.2,
            // which the cast truncates to 863.
            lp.width = (int)(toDealWidth*0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

    }
    private void startAuthMaskWatcher() {
        Activity curActivity = CoreManager.getInstance().getCurrentActivity();
        if (null == curActivity) {
            return;
        }
        // Runs on a new plain thread because AuthMaskWatcher sleeps in a loop. The thread holds
        // the activity that was current when it started.
        new Thread(new AuthMaskWatcher(curActivity)).start();
    }
}
