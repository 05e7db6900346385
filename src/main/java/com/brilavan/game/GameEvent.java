package com.brilavan.game;

import java.util.Arrays;

/**
 * An SDK result posted on EventBus: its type and the values that go with it, by position.
 */
public class GameEvent {
    private final int eventType;
    private final Object[] objs;

    public GameEvent(int eventType, Object... objs) {
        this.eventType = eventType;
        this.objs = objs;
    }

    public int getEventType() {
        return eventType;
    }

    public Object[] getObjs() {
        return objs;
    }

    @Override
    public String toString() {
        return "GameEvent{type=" + eventType + ", objs=" + Arrays.toString(objs) + "}";
    }
}
