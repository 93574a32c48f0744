package com.dallavan.mhealthp.zhuhai.model;

/**
 * 主页界面颜色更新事件
 */
public class MainPageColorUpdateEvent {

}
