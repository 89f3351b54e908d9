package com.veltero.zhinenghuohua.utils;

/**
 * EventBus message naming an action, such as "faceRukuSuccess".
 */
public class MsgEvent {
    private final String action;

    public MsgEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
