/*
 * Waits for a successful configuration load of type CTYPE_MM, then schedules one delayed
 * checkMelleFen call through AuthDelayRunnable with the can_dialog flag chosen in initAuthCfg. The
 * cfgLoaded field on the shared manager lets only the first such success schedule a check.
 */
package app.mellefen;

import android.text.TextUtils;

import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.Constant;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

class CfgLoadCallback implements CoreManager.CfgLoadedCallBack {
    final MelleFenManager melleFenManager;
    final boolean can_dialog;
    CfgLoadCallback(MelleFenManager melleFenManager, boolean can_dialog) {
        this.melleFenManager = melleFenManager;
        this.can_dialog = can_dialog;
    }
    @Override
    public void onResult(Constant.CFGTYPE cfgtype, Constant.CFGCODE cfgcode) {
        if (cfgtype != null && cfgtype == Constant.CFGTYPE.CTYPE_MM)
            if (cfgcode != null && cfgcode == Constant.CFGCODE.SUCCESS) {
                // The guard lives on the manager, not on the callback, so two registered callbacks
                // on the same manager still schedule at most one check.
                if (melleFenManager.cfgLoaded) {
                    return;
                }
                melleFenManager.cfgLoaded = true;

                LogUtil.e("pay-common", "type:" + cfgtype + ",result:" + cfgcode);
                // Default is 20 000 ms. melleFenTime overrides it in milliseconds, and an
                // unparsable value keeps the default.
                int delay = 20 * 1000;
                String time = ConfigVigame.getInstance().getValue("melleFenTime");
                if (!TextUtils.isEmpty(time)) {
                    try {
                        // Example: "5000" waits 5 s. "5s" throws NumberFormatException, which is
                        // logged, and 20 000 ms stays.
                        delay = Integer.parseInt(time);

                    } catch (Exception e) {
                        LogUtil.e("pay-common", "melleFenTime e:" + e.toString());
                    }
                }
                HandlerUtil.postDelayed(new AuthDelayRunnable(this), delay);
            }
    }
}
