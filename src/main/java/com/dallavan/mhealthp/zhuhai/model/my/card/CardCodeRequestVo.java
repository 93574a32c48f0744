/*
 * Request body holding a single phone number field.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CardCodeRequestVo extends BaseVo {
    /**
     * 联系电话
     */
    public String phoneNo;
}
