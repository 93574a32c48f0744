/*
 * One display name and value pair, as used by PMPreSettlementResultVo.items.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMItemsVo extends BaseVo {
    public String displayName;// 名称
    public String value;// 金额
}
