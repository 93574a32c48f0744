package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新就诊卡
 */
public class RefreshCardEvent {
}
