/*
 * Holds the three string inputs for a medical-insurance settlement call behind plain getters and
 * setters; nothing is validated or parsed, and unset fields stay null.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/** 医保结算接口参数
 */
public class HealthcarePayVo extends BaseVo {
    /**
     * The pending prescription data is kept as one opaque string rather than as a structured
     * object.
     */
    private String sscData;//O 待结算处方
    private String exPropertyData;//F 扩展字段
    private String partnerId;//O 支付合作方

    public String getSscData() {
        return sscData;
    }

    public void setSscData(String sscData) {
        this.sscData = sscData;
    }

    public String getExPropertyData() {
        return exPropertyData;
    }

    public void setExPropertyData(String exPropertyData) {
        this.exPropertyData = exPropertyData;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
