/*
 * Carries the list position of a praised entry to whatever handles the refresh; the only
 * constructor takes that position, and the setter can change it later.
 */
package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 点赞刷新事件
 */
public class RefreshPraisedEvent {

    private int position;

    public int getPosition() {
        return position;
    }

    public RefreshPraisedEvent(int position) {
        this.position = position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
