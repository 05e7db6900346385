package com.brilavan.ad.common;

import org.json.JSONObject;

/** A network's entry in the ad config: its app id and key. */
public class ADSourceParam {
    private final String appId;
    private final String appKey;

    ADSourceParam(JSONObject config) {
        appId = config.optString("appId");
        appKey = config.optString("appKey");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
