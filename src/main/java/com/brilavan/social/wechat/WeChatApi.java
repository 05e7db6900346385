package com.brilavan.social.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.kinetic.config.ConfigVigame;

/** The game's WeChat module: its app id comes from the shipped config ("wxAppId"). */
public class WeChatApi {
    private static WeChatApi instance;
    private String appid = "";

    public interface InitCallback {
        void onInitFinish(boolean success);
    }

    public static synchronized WeChatApi getInstance() {
        if (instance == null) {
            instance = new WeChatApi();
        }
        return instance;
    }

    /** Reads the app id; it succeeds when the config names one. */
    public void init(Context context, InitCallback callback, boolean register) {
        appid = ConfigVigame.getInstance().getValue("wxAppId");
        callback.onInitFinish(!TextUtils.isEmpty(appid));
    }

    public String getAppid() {
        return appid;
    }
}
