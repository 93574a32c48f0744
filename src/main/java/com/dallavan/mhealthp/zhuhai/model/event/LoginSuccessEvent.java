package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * 登录成功的event
 */
public class LoginSuccessEvent {
}
