/*
 * Holds a medical-insurance pre-settlement answer as two strings, a result code and a message,
 * both stored and returned unchanged.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 医保预结算结果（hcn.rmRegPrepareService 的 insuOPDivide / insuOPReg）：
 * resultCode 为 "0" 时成功，resultMsg 即预结算 ID（rowId），自付与医保金额从中拆出。
 */
public class InsuOPRegVo extends BaseVo {
    /**
     * Kept as text; the test against "0" happens in the caller, not in this class.
     */
    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
