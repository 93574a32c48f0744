/*
 * Holds a verification code string in a single public field.
 */
package com.dallavan.mhealthp.zhuhai.model;

public class IdentifyingCodeVo extends BaseVo {
    public String identifyingCodeVo;   //验证码
}
