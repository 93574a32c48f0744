/*
 * Plain holder pairing a visit address with an item string; it extends no base class.
 */
package com.dallavan.mhealthp.zhuhai.model.app.sign;

/**
 * 签约地址
 *
 */
public class SignPointVo {
    public String address;// 就诊地址
    public String item;
}
