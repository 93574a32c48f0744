package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 更新就诊人的一些信息
 */
public class RefreshCardTagEvent  {
}
