/*
 * Pairs a payment-side row id with a platform order number, the same two names
 * PMPreSettlementResultVo carries; values arrive through the constructor or the setters.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class CacheOrderVo extends BaseVo {

    /**
     * 支付那里的订单行号
     */
    private String rowId;

    /**
     * 平台的订单行号
     */
    private String tranNO;

    public CacheOrderVo() {
    }

    /**
     * Both parameters are Strings, so swapping rowId and tranNO compiles without any warning.
     */
    public CacheOrderVo(String rowId, String tranNO) {
        this.rowId = rowId;
        this.tranNO = tranNO;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getTranNO() {
        return tranNO;
    }

    public void setTranNO(String tranNO) {
        this.tranNO = tranNO;
    }

}
