/* Stand-in for the Baidu ad SDK's config: init() starts the stand-in SDK for an app id (and a WeChat app id). */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class BDAdConfig {
    static final String TAG = "BaiduSDK";
    /** The started app id, null until an init with an id. */
    static String appsid;
    private final String id;
    private final String wxId;

    private BDAdConfig(String id, String wxId) {
        this.id = id;
        this.wxId = wxId;
    }

    public void init() {
        if (TextUtils.isEmpty(id)) {
            Log.w(TAG, "init without app id");
            return;
        }
        appsid = id;
        Log.i(TAG, "started appsid=" + id + " wx=" + wxId);
    }

    static boolean started() {
        return appsid != null;
    }

    public static class Builder {
        private String appsid;
        private String wxAppid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            this.wxAppid = wxAppid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid, wxAppid);
        }
    }
}
