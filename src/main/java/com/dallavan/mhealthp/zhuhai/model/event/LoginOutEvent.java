package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 退出登录的Event
 */
public class LoginOutEvent {
}
