package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;

import com.brilavan.core.kinetic.config.ConfigVigame;

import java.util.ArrayList;
import java.util.List;

/** Holds the game's activity and loads the config shipped with the app when the game starts. */
public class CoreManager {
    private static CoreManager instance;
    private final List<CfgLoadedCallBack> cfgCallbacks = new ArrayList<>();
    private Constant.CFGCODE cfgResult;
    private Activity activity;
    private Application application;

    public interface CfgLoadedCallBack {
        void onResult(Constant.CFGTYPE type, Constant.CFGCODE code);
    }

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    /** Keeps the activity, loads the config and tells every callback how the load went. */
    public void init(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        cfgResult = ConfigVigame.getInstance().load(application) ? Constant.CFGCODE.SUCCESS : Constant.CFGCODE.FAIL;
        for (CfgLoadedCallBack callBack : new ArrayList<>(cfgCallbacks)) {
            callBack.onResult(Constant.CFGTYPE.CTYPE_MM, cfgResult);
        }
    }

    /** The callback hears of every later load, and at once of one already made. */
    public void addCfgLoadCallback(CfgLoadedCallBack callBack) {
        cfgCallbacks.add(callBack);
        if (cfgResult != null) {
            callBack.onResult(Constant.CFGTYPE.CTYPE_MM, cfgResult);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }
}
