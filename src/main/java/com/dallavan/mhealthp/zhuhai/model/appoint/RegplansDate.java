/*
 * Holds one header day of the expert schedule table. It has the same date, day and week fields as
 * CustomRegpalan, but no slot list.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 专家排班表表头的一天。
 */
public class RegplansDate extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String date;// yyyy-MM-dd
    private String day;// 日，两位
    private String week;// 星期

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
