/*
 * Holds one day of the expert schedule table: the date in three display forms and a list of
 * half-day slots. RegplansDate has the same three date fields for the table header.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.model.app.appoint.AppointNumList;

import java.util.List;

/**
 * 专家排班表的一天：日期和上午、下午两个半天（reList 第 0 个上午，第 1 个下午）。
 */
public class CustomRegpalan extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String date;// yyyy-MM-dd
    private String day;// 日，两位
    private String week;// 星期
    /**
     * Read by position, with index 0 for the morning and index 1 for the afternoon, so both
     * entries must be present before index 1 is read.
     */
    private List<AppointNumList> reList;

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

    public List<AppointNumList> getReList() {
        return reList;
    }

    public void setReList(List<AppointNumList> reList) {
        this.reList = reList;
    }
}
