package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * A named app-wide event (for example "closeAppointPay" or "idenlityAuthSussecc") with an optional
 * payload.
 */
public class Event<T> {
    public String action;
    /**
     * Null unless set after construction, because the constructor takes only the action.
     */
    public T data;

    public Event(String action) {
        this.action = action;
    }
}
