/*
 * Result of a phone change: a status and a message.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ChangePhoneReturnVo extends BaseVo {
    public String status;
    public String msg;
}
