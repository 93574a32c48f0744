package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * A report was opened and now counts as read.
 */
public class ReportReadEvent {
    /**
     * Final; one event names exactly one report.
     */
    private final String odsId;

    public ReportReadEvent(String odsId) {
        this.odsId = odsId;
    }

    public String getOdsId() {
        return odsId;
    }
}
