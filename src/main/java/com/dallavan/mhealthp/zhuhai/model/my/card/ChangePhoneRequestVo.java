/*
 * Request pairing a phone number with an identifying code.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ChangePhoneRequestVo extends BaseVo {
    public String phoneNo;
    public String identifyingCode;
}
