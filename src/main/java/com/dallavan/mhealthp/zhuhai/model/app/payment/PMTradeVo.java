/*
 * Holds a trade number, its detail text and a platform sequence id.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class PMTradeVo extends BaseVo {
    public String tradeInfo;//订单详细信息
    public String origPlatformSeqId;
    public String tradeNo;//交易号
}
