/*
 * Wraps a single inpatient record id string with no other state; it is null until
 * setOdsInpatientRecordId is called.
 */
package com.dallavan.mhealthp.zhuhai.model.hospitalbusiness;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class HosPaymentVo extends BaseVo {

    private String odsInpatientRecordId;

    public String getOdsInpatientRecordId() {
        return odsInpatientRecordId;
    }

    public void setOdsInpatientRecordId(String odsInpatientRecordId) {
        this.odsInpatientRecordId = odsInpatientRecordId;
    }
}
