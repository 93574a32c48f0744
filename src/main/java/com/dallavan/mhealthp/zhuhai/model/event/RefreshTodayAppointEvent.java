package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新“今日已预约、当前排队”页面
 */
public class RefreshTodayAppointEvent {
}
