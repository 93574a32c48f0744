package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新在线咨询详情
 */
public class RefreshConsultingDetailsEvent {
}
