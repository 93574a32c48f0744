package com.dallavan.mhealthp.zhuhai.model;

/**
 * 我的页面的刷新状态栏
 */
public class RefreshModelEvent {
}
