package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新我的fragment的信息
 */
public class RefreshMyInfoEvent {
}
