/*
 * Holds regDays and regTime as strings and beforeMinute as a long, each behind a getter/setter
 * pair. Because beforeMinute is a primitive, it reads 0 when never set, while the two strings stay
 * null.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ExtendPropertyVo extends BaseVo {

    private String regDays;
    private String regTime;
    private long beforeMinute;

    public String getRegDays() {
        return regDays;
    }

    public void setRegDays(String regDays) {
        this.regDays = regDays;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public long getBeforeMinute() {
        return beforeMinute;
    }

    public void setBeforeMinute(long beforeMinute) {
        this.beforeMinute = beforeMinute;
    }
}
