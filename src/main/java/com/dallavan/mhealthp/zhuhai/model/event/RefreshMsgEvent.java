package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新消息
 */
public class RefreshMsgEvent {
}
