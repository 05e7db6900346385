/*
 * Bridges the game to its SDKs. initContext sets up payment, the analytics log, the config, the ad
 * SDK and the auth config, in that order. As a lifecycle observer, the class passes pause and
 * resume on to the ad SDK, and it keeps a key-enable flag that can change after a delay on the
 * main looper. Every analytics call goes through record.
 */
package com.brilavan.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.manager.PayManager;

import app.log.AppLogHolder;
import app.mellefen.MelleFenManager;

/**
 * The game's side of the SDKs: set up with the activity at start, it follows the activity's
 * lifecycle, gates key handling and records the game's analytics events.
 */
public class GameManager implements DefaultLifecycleObserver {
    private static final String TAG = "GameManager";
    private static GameManager instance;

    /**
     * A main-looper handler, so a delayed key change always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean keyEnable = true;
    private boolean key = true;
    /**
     * The key change still waiting to run, or null; it is held so that a newer call can cancel it.
     */
    private Runnable pendingKey;

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void initContext(Activity activity) {
        this.activity = activity;
        PayManager.getInstance().init(activity);
        AppLogHolder.start(activity);
        // CoreManager.init stores the application that MMKVUtils and SPUtil read, so it must run
        // before any of their reads; here it runs after payment and the analytics log have
        // started.
        CoreManager.getInstance().init(activity);
        SDKManager.getInstance().init(activity);
        MelleFenManager.getInstance().initAuthCfg(true);
    }

    /** Sets key handling at once for delay 0, else after delayMs, replacing a pending change. */
    public void setKeyEnable(final boolean enable, int delayMs) {
        if (pendingKey != null) {
            // Cancelling first means only the last call wins: enabling after 500 ms and then
            // disabling at once leaves the flag false, and the earlier runnable never runs.
            handler.removeCallbacks(pendingKey);
            pendingKey = null;
        }
        if (delayMs <= 0) {
            keyEnable = enable;
            return;
        }
        pendingKey = new Runnable() {
            @Override
            public void run() {
                // The pending field is cleared before the flag is set, so a later call finds
                // nothing to cancel.
                pendingKey = null;
                keyEnable = enable;
            }
        };
        handler.postDelayed(pendingKey, delayMs);
    }

    public boolean getKeyEnable() {
        return keyEnable;
    }

    public boolean isKey() {
        return key;
    }

    public boolean getConsumeOrderSwitch() {
        return false;
    }

    public void TJChargeResult(String orderId) {
        Bundle params = new Bundle();
        params.putString("order_id", orderId);
        record("charge", params);
    }

    public void TJCustomEvent(String event) {
        record(event, null);
    }

    /** A minor's play time is limited. */
    public void gameHolidays() {
        record("game_holidays", null);
    }

    /** Records the event in the analytics log. */
    private void record(String event, Bundle params) {
        LogUtil.i(TAG, "event " + event);
        AppLogHolder.recordEvent(event, params, 0);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        SDKManager.getInstance().onPause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        SDKManager.getInstance().onResume();
        // Every resume writes true under MelleFenManager's game-open key, not only the first one.
        MMKVUtils.putBoolean(MelleFenManager.GAME_OPEN_SHOWN_KEY, true);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Only the activity given to initContext is dropped, so destroying any other observed
        // owner keeps the reference.
        if (owner == activity) {
            activity = null;
        }
    }
}
