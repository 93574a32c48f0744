package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * The number of unread messages changed.
 */
public class RefreshMsgCountEvent {
    /**
     * Fixed at construction; send a new event for every change of the count.
     */
    private final int count;

    public RefreshMsgCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
