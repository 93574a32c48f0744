package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新就诊人
 */
public class RefreshAuthEvent {
}
