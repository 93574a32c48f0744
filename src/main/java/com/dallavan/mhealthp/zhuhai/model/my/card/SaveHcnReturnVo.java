/*
 * Result of saving a card: status, card id, and the holder's document type, number and
 * nationality.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class SaveHcnReturnVo extends BaseVo {
    public String healthCardId;
    public String status;
    public String docuType;
    public String docuId;
    public String nationality;
}
