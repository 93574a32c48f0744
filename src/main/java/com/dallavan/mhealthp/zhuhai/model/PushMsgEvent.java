package com.dallavan.mhealthp.zhuhai.model;

/**
 * Posted when a push message arrives; carries the message's JSON extras (for example
 * {"t":"530"}) so screens can decide what to reload.
 */
public class PushMsgEvent {
    /**
     * The raw JSON text of the extras. Each reader parses what it needs.
     */
    private final String msg;

    public PushMsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
