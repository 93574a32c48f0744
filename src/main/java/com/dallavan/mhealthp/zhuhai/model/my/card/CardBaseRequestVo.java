/*
 * Base request that identifies a person by document type, document number and nationality;
 * OperateCardInfoVo and QueryCardInfoVo extend it.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardBaseRequestVo extends BaseVo {
    /**
     * 1 身份证  2 居住证  3 港澳通行证  4 台湾通行证  5 护照
     */
    public String docuType;
    public String docuId;
    public String nationality;
}
