/*
 * Carries one ad event's values, all final and set once in the constructor, so an instance posted
 * on EventBus can be shared between readers without changing.
 */
package com.brilavan.game;

/**
 * An ad result posted on EventBus by the ad framework. Code 0 is a loaded ad, 3 an ad that ended
 * (adResult 0 on success).
 */
public class AdLiveData {
    private final String adName;
    private final String adType;
    private final int code;
    private final int adResult;
    /**
     * The price is kept as a long, whereas CommonUtils' notice prices are ints.
     */
    private final long ecpm;
    private final String sid;
    private final String palatformName;
    private final String openType;
    private final String tradeId;

    /**
     * Arguments are stored exactly as given, with no checks, so any of the string fields may be
     * null.
     */
    public AdLiveData(String adName, String adType, int code, int adResult, long ecpm, String sid,
                      String palatformName, String openType, String tradeId) {
        this.adName = adName;
        this.adType = adType;
        this.code = code;
        this.adResult = adResult;
        this.ecpm = ecpm;
        this.sid = sid;
        this.palatformName = palatformName;
        this.openType = openType;
        this.tradeId = tradeId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdType() {
        return adType;
    }

    public int getCode() {
        return code;
    }

    public int getAdResult() {
        return adResult;
    }

    public long getEcpm() {
        return ecpm;
    }

    public String getSid() {
        return sid;
    }

    public String getPalatformName() {
        return palatformName;
    }

    public String getOpenType() {
        return openType;
    }

    public String getTradeId() {
        return tradeId;
    }
}
