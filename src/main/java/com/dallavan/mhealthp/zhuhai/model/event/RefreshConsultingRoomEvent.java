package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新咨询室
 */
public class RefreshConsultingRoomEvent {
}
