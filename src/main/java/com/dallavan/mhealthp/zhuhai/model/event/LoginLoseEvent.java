package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 登录帐号失效的event
 */
public class LoginLoseEvent {
}
