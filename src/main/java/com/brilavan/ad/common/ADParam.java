package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.game.AdLiveData;
import com.brilavan.game.GameManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One request for the ad of a position: its config values and its status. Each result is posted
 * as AdLiveData with code 0 loaded, 1 load failed, 2 shown, 3 ended (result 0 on success),
 * 4 clicked, 5 rewarded.
 */
public class ADParam {
    private static final String TAG = "ADParam";
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_LoadFail = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Opened = 5;
    public static final int ADItemStaus_Closing = 6;
    public static final int ADItemStaus_Closed = 7;
    private static int nextId = 1;

    public enum EVENTStatus { LOADSUCC, LOADFAIL, LOADDATAFAIL, SHOW, CLICKED, CLOSE, SELFSHOW }

    public interface BiddingResult {
        void onWin();

        void onFail();
    }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    private final int id;
    private final String positionName;
    private final Map<String, String> values = new HashMap<>();
    private int status = ADItemStaus_Loading;
    private long ecpm;
    private String sid = "";
    private String tradeId = "";
    private BiddingResult biddingResult;
    private NativeDataColseListener nativeDataColseListener;
    NativeData nativeData;

    /** A request for the position, with the position's config (type, platform, code, ...). */
    ADParam(String positionName, JSONObject config) {
        this(positionName, config, nextId++);
    }

    /** Id -1 is the start-up native splash, shown as soon as its data loads. */
    ADParam(String positionName, JSONObject config, int id) {
        this.id = id;
        this.positionName = positionName;
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, config.optString(key));
        }
    }

    public int getId() {
        return id;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getType() {
        return getValue("type");
    }

    public String getOpenType() {
        String openType = getValue("openType");
        return openType.isEmpty() ? getType() : openType;
    }

    public String getPlatformName() {
        return getValue("platform");
    }

    public String getCode() {
        return getValue("code");
    }

    public boolean isBidding() {
        return Boolean.parseBoolean(getValue("bidding"));
    }

    public int getStatus() {
        return status;
    }

    public String getSid() {
        return sid;
    }

    public String getTradeId() {
        return tradeId;
    }

    void setOpenInfo(String sid, String tradeId) {
        this.sid = sid == null ? "" : sid;
        this.tradeId = tradeId == null ? "" : tradeId;
    }

    public Map<String, String> getParams() {
        return values;
    }

    /** The value, "" when absent. */
    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The value as a number, -1 when absent or not a number. */
    public int getIntValue(String key) {
        try {
            return Integer.parseInt(getValue(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getSubstyle() {
        return getIntValue("subStyle");
    }

    public void setExtraInfo(String key, String value) {
        setValue(key, value);
    }

    /** Takes the values of another request for the same ad. */
    public void update(ADParam other) {
        values.putAll(other.values);
    }

    public void onDataLoaded() {
        LogUtil.d(TAG, positionName + " data loaded");
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
        post(0, 0);
    }

    public void setStatusLoadFail(String code, String msg) {
        LogUtil.e(TAG, positionName + " load failed: " + code + " " + msg);
        status = ADItemStaus_LoadFail;
        post(1, 1);
    }

    /** Keeps the native ad's data for the views that render it. */
    public void setNativeDataLoadSuccess(NativeData data) {
        nativeData = data;
        if (id == -1) {
            SDKManager.getInstance().showNatSplash(data);
            return;
        }
        setStatusLoadSuccess();
    }

    public void setStatusOpening() {
        status = ADItemStaus_Opening;
    }

    public void onSelfShow() {
        LogUtil.d(TAG, positionName + " self-rendered view shown");
    }

    public void onADShow() {
        post(2, 0);
    }

    public void onClicked() {
        SDKManager.getInstance().onClicked(this);
        post(4, 0);
    }

    public void onADReward() {
        post(5, 0);
    }

    public void openSuccess() {
        status = ADItemStaus_Opened;
        post(3, 0);
    }

    public void openFail(String code, String msg) {
        LogUtil.e(TAG, positionName + " open failed: " + code + " " + msg);
        post(3, 1);
    }

    public void openFail(String code, String msg, String errorCode, String errorMsg) {
        openFail(code, msg + " (" + errorCode + " " + errorMsg + ")");
    }

    void setStatusClosing() {
        status = ADItemStaus_Closing;
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
        SDKManager.getInstance().onClosed(this);
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        nativeDataColseListener = listener;
    }

    /** The native ad's view closed: the network lets its ad go, the request ends. */
    public void setNativeDataClosedStatus() {
        if (nativeDataColseListener != null) {
            nativeDataColseListener.nativeClose();
        }
        setStatusClosed();
    }

    public void setBiddingResult(BiddingResult result) {
        biddingResult = result;
    }

    /**
     * The network's bid. A price at or above the position's floor wins (the network then loads
     * the ad), a lower one loses; 0 is a failed bid.
     */
    public void biddingLoaded(int price) {
        ecpm = price;
        if (price <= 0) {
            setStatusLoadFail("-1", "no bid");
        } else if (price >= Math.max(getIntValue("floor"), 0)) {
            biddingResult.onWin();
        } else {
            biddingResult.onFail();
            setStatusLoadFail("-2", "bid " + price + " below floor");
        }
    }

    /** Records an event of a start-up splash ad in the game's analytics. */
    public static void splashTrack(String agentName, EVENTStatus status, String code) {
        GameManager.getInstance().TJCustomEvent("splash_" + agentName + "_" + status.name().toLowerCase() + "_" + code);
    }

    private void post(int code, int result) {
        EventBus.getDefault().post(new AdLiveData(positionName, getType(), code, result, ecpm, sid,
                getPlatformName(), getOpenType(), tradeId));
    }
}
