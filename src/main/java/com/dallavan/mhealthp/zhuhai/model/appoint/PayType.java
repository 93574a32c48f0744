/*
 * Carries two property values as raw strings, so the "0" flag is compared as text, not as a
 * number.
 */
package com.dallavan.mhealthp.zhuhai.model.appoint;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 挂号是否需要身份验证
 *
 */
public class PayType extends BaseVo {

    public String defailtPropertyData;//数据值 0:不需要身份验证
    public String exPropertyData;
}
