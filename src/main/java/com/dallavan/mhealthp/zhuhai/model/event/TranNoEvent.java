package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * The medical-insurance page reported the transaction number of a settlement.
 */
public class TranNoEvent {
    /**
     * Final; the number is passed on as text, exactly as the page reported it.
     */
    private final String tranNo;

    public TranNoEvent(String tranNo) {
        this.tranNo = tranNo;
    }

    public String getTranNo() {
        return tranNo;
    }
}
