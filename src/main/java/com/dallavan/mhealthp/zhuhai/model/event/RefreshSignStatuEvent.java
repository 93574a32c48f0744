package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 通知列表更新签到状态
 */
public class RefreshSignStatuEvent {

}
