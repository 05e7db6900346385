/*
 * Runs the ad framework. init reads the ad config, builds one adapter per listed network by
 * reflection, and stores each adapter with its app id and key under the network's name. Requests
 * are ADParam objects, tracked by position in current (the latest request for each position) and
 * by id in params. loadAD and openAD hand a request to its network's adapter, while loaded native
 * ads of the listed types are rendered through NativeDispatch. ADParam calls back into onClicked
 * and onClosed, which route clicks to rendered native views and drop finished requests. init must
 * run on the game's activity before any load or open, because it creates the container.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.dispatch.NativeDispatch;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad framework. Set up at game start from the "ad" part of the shipped config:
 * "platforms" [{name, adapter, appId, appKey}], "positions" {name: {type, platform, code,
 * bidding, floor, ...}}, and an optional start-up "splash" {platform, code}, a native one with
 * "type": "natSplash".
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    private static SDKManager instance;
    private final Map<String, ADAdapter> adapters = new HashMap<>();
    private final Map<String, ADSourceParam> sources = new HashMap<>();
    private final Map<String, ADParam> current = new HashMap<>();
    private final SparseArray<ADParam> params = new SparseArray<>();
    /**
     * Stays empty until init succeeds, so every load or open made before then finds no config in
     * newParam and is logged and ignored.
     */
    private JSONObject positions = new JSONObject();
    private ADContainer container;
    private NativeDispatch nativeDispatch = new NativeDispatch();
    /**
     * Types rendered by the framework's own native views once their data has loaded; any other
     * type is opened by the network's adapter.
     */
    private static final List<String> NATIVE_TYPES = Arrays.asList("msg", "natSplash", "yuans", "embedded");

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /** Makes and starts each network's adapter, then the start-up splash if one is set. */
    public void init(Activity activity) {
        container = new ADContainer(activity);
        // Calling init again resets everything, dropping the adapters and requests from any
        // earlier run.
        nativeDispatch = new NativeDispatch();
        adapters.clear();
        sources.clear();
        current.clear();
        params.clear();
        try {
            JSONObject config = new JSONObject(ConfigVigame.getInstance().getValue("ad"));
            positions = config.getJSONObject("positions");
            JSONArray platforms = config.getJSONArray("platforms");
            for (int i = 0; i < platforms.length(); i++) {
                JSONObject platform = platforms.getJSONObject(i);
                try {
                    // The class name is com.libAD.adapter. followed by the entry's adapter value,
                    // and the class needs a no-argument constructor. A missing class or
                    // constructor only skips that network, with a log line. A missing adapter or
                    // name key, however, throws JSONException; the outer catch takes it, and the
                    // remaining entries and the splash are then skipped.
                    ADAdapter adapter = (ADAdapter) Class.forName("com.libAD.adapter." + platform.getString("adapter"))
                            .getDeclaredConstructor().newInstance();
                    ADSourceParam source = new ADSourceParam(platform);
                    adapter.init(source);
                    // Entries sharing a name overwrite each other, so the last one is kept,
                    // although every one was initialised.
                    adapters.put(platform.getString("name"), adapter);
                    sources.put(platform.getString("name"), source);
                } catch (ReflectiveOperationException e) {
                    LogUtil.e(TAG, "no adapter for " + platform + ": " + e);
                }
            }
            JSONObject splash = config.optJSONObject("splash");
            // A native splash is loaded as a request with id -1; ADParam shows that request as
            // soon as its data arrives instead of reporting a normal load. The network's name is
            // also copied into the request's values under adAgentName.
            if (splash != null && "natSplash".equals(splash.optString("type")) && adapters.containsKey(splash.getString("platform"))) {
                splash.put("adAgentName", splash.getString("platform"));
                adapters.get(splash.getString("platform")).loadAD(new ADParam("splash", splash, -1));
            } else if (splash != null && adapters.containsKey(splash.getString("platform"))) {
                adapters.get(splash.getString("platform")).openSplash(sources.get(splash.getString("platform")), splash.getString("code"));
            }
        } catch (Exception e) {
            // Any config error ends init here, and adapters already started stay registered.
            LogUtil.e(TAG, "ad config: " + e);
        }
    }

    private ADParam newParam(String positionName) {
        JSONObject config = positions.optJSONObject(positionName);
        // Returns null when the position is not configured or its network has no adapter;
        // otherwise the new request is registered in params under its fresh id.
        if (config == null || !adapters.containsKey(config.optString("platform"))) {
            LogUtil.e(TAG, "no ad network for position " + positionName);
            return null;
        }
        ADParam param = new ADParam(positionName, config);
        params.put(param.getId(), param);
        return param;
    }

    /** A new request for the position; one loaded and not opened before is let go. */
    public void loadAD(String positionName) {
        ADParam param = newParam(positionName);
        if (param == null) {
            return;
        }
        ADParam old = current.put(positionName, param);
        // Status constants rise through the lifecycle, so a value below Opening means loading,
        // loaded or failed. Such a request was never opened, so it is dropped from params and
        // released; for example, a loaded request (2 < 4) is released. A request that is already
        // opening or opened stays in params until ADParam reports it closed.
        if (old != null && old.getStatus() < ADParam.ADItemStaus_Opening) {
            params.remove(old.getId());
            adapters.get(old.getPlatformName()).releaseAD(old);
        }
        adapters.get(param.getPlatformName()).loadAD(param);
    }

    /** Opens the position's request; with none, a new one, and the network decides. */
    public void openAD(String positionName, String sid, String tradeId) {
        ADParam param = current.get(positionName);
        // When no request is current, a fresh one is created here without loading it first; an
        // unconfigured position returns quietly.
        if (param == null && (param = newParam(positionName)) == null) {
            return;
        }
        // Stored so that a later closeAD by position finds this request.
        current.put(positionName, param);
        // sid and tradeId are set before opening so that every result posted for this open carries
        // them.
        param.setOpenInfo(sid, tradeId);
        param.setStatusOpening();
        // Loaded native data alone is not enough: the type must also be a listed native type,
        // otherwise the adapter opens the ad.
        if (param.nativeData != null && NATIVE_TYPES.contains(param.getType())) {
            openNative(param);
            return;
        }
        adapters.get(param.getPlatformName()).openAD(param, container);
    }

    /** A loaded native ad is rendered by the framework's own views. */
    void showNatSplash(NativeData data) {
        nativeDispatch.showNatSplash(data);
    }

    private void openNative(ADParam param) {
        nativeDispatch.putNativeData(param.getId(), param.nativeData);
        // Embedded ads use their own path and report failure with code -19 when openEmbeddedAd
        // returns false; other native types go through the general dispatcher.
        if (!"embedded".equals(param.getType())) {
            nativeDispatch.dispatchNativeAd(param, container);
        } else if (!nativeDispatch.openEmbeddedAd(param.nativeData, container)) {
            param.openFail("-19", "embedded view failed");
        }
    }

    public void closeAD(String positionName) {
        ADParam param = current.get(positionName);
        if (param != null) {
            closeAD(param);
        }
        // Native views are closed by position name even when no request is current, so a view left
        // by an earlier request is still removed.
        nativeDispatch.closeNativeAD(positionName);
    }

    public void closeAD(ADParam param) {
        // Status becomes Closing before the adapter is told; the request stays in both maps until
        // setStatusClosed reaches onClosed.
        param.setStatusClosing();
        adapters.get(param.getPlatformName()).closeAD(param);
        if ("embedded".equals(param.getType())) {
            nativeDispatch.closeEmbeddedAd(param);
        } else {
            nativeDispatch.closeNativeAdById(param.getId());
        }
    }

    /** The position's native view closed. */
    public void closeYuansAD(String positionName) {
        closeAD(positionName);
    }

    /** A click on a rendered native ad reaches its view. */
    void onClicked(ADParam param) {
        // Only a click on an ad the framework rendered itself is forwarded, as event 1, to the
        // view kept under the request's id.
        if (nativeDispatch.getBaseNativeViewById(param.getId()) != null) {
            nativeDispatch.eventCallBack(param.getId(), 1, null);
        }
    }

    void onClosed(ADParam param) {
        params.remove(param.getId());
        // The identity check keeps a newer request for the same position, stored in current by a
        // later loadAD, from being removed when an older request closes.
        if (current.get(param.getPositionName()) == param) {
            current.remove(param.getPositionName());
        }
    }

    public void onPause() {
        for (ADAdapter adapter : adapters.values()) {
            adapter.onPause();
        }
    }

    public void onResume() {
        for (ADAdapter adapter : adapters.values()) {
            adapter.onResume();
        }
    }

    public ADParam getAdParam(int id) {
        // Null once the request has been released or closed.
        return params.get(id);
    }

    public NativeData getNativeData(ADParam param) {
        return param.nativeData;
    }

    /**
     * The request is not consulted; every request shares the single container created by init.
     */
    public ADContainer getADContainer(ADParam param) {
        return container;
    }

    public ViewGroup getLayout(String position) {
        return container.getLayout(position);
    }

    public void addADView(View view, String position) {
        container.addADView(view, position);
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getCurrentActivity();
    }
}
