package com.brilavan.core.kinetic.jni;

import com.brilavan.game.GameManager;

/** Analytics events, recorded in the game's analytics log. */
public class UmengNative {
    public static void event(String event) {
        GameManager.getInstance().TJCustomEvent(event);
    }
}
