/*
 * Lists the field combinations a time picker wheel can be built for.
 */
package com.dallavan.mhealthp.zhuhai.view.pickerview;

/**
 * 描述：支持的时间类型
 */
public class TimePickerType {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH;
    }
}
