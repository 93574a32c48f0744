package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * The medical-insurance payment finished; status "1" means paid, anything else failed.
 */
public class YbPayEvent {
    /**
     * Text, not a number; compare it with "1" using equals, not ==.
     */
    private final String resultStatus;

    public YbPayEvent(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
