package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新儿童计划
 */
public class RefreshChildPlanEvent {
}
