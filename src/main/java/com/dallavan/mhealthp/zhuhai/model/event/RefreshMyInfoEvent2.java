package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新 我的 fragment 的信息
 */
public class RefreshMyInfoEvent2 {
}
