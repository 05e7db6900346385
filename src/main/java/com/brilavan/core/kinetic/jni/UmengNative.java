package com.brilavan.core.kinetic.jni;

import com.brilavan.game.GameManager;

/** Analytics events, recorded with the game's own events. */
public class UmengNative {
    public static void event(String event) {
        GameManager.getInstance().TJCustomEvent(event);
    }
}
