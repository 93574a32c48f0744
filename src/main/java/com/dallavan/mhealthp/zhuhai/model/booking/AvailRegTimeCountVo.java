/*
 * Bean for one physical-exam time slot on a given day and the number of bookings it still allows.
 * All three values are strings, so the count must be parsed as an integer before any arithmetic.
 */
package com.dallavan.mhealthp.zhuhai.model.booking;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 体检某天某时段的可预约数（hcn.examinationRegister queryAvailRegTimeCount）。
 */
public class AvailRegTimeCountVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * 时段开始时间，如 08:00
     */
    private String startTime;

    /**
     * 时段结束时间，如 08:30
     */
    private String endTime;

    /**
     * 剩余可预约数（整数文本）
     */
    private String availRegCount;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored text unchanged; a null or non-numeric value is passed on as it is.
     */
    public String getAvailRegCount() {
        return availRegCount;
    }

    public void setAvailRegCount(String availRegCount) {
        this.availRegCount = availRegCount;
    }
}
