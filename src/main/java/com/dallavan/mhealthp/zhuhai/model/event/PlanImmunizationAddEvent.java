package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 计划接种详情增加计划
 */
public class PlanImmunizationAddEvent {
}
