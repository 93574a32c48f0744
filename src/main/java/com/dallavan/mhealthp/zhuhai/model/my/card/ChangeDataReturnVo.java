/*
 * Result of a data change: a status plus the holder's document identity and card id.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ChangeDataReturnVo extends BaseVo {
    public String status;
    public String docuId;
    public String docuType;
    public String nationality;
    public String healthCardId;
}
