package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 刷新家庭
 */
public class RefreshFamilyEvent {
}
