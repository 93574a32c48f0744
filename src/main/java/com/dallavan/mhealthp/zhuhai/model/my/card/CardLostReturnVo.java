/*
 * Result of a card operation: a return code and an error message.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardLostReturnVo extends BaseVo {
    public String retCode;
    public String errmsg;
}
