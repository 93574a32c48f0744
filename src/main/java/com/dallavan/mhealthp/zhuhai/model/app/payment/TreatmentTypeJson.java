/*
 * Stores one flat combination of patient nature code and name with treatment type code and name,
 * behind getters and setters; PMOrderVo and PMPreSettlementResultVo hold lists of it.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class TreatmentTypeJson extends BaseVo {


    /**
     * 病人的就诊类型编码。
     */
    private String patientNatureCode;

    /**
     * 病人的就诊类型名称，比如自费就诊、医保就诊。
     */
    private String patientNatureName;

    /**
     * 就诊类型编码
     */
    private String treatmentTypeCode;

    /**
     * 就诊类型名称
     */
    private String treatmentTypeName;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public TreatmentTypeJson(){
    }

    /**
     * All four parameters are Strings in the order nature code, nature name, treatment code,
     * treatment name, so a swapped pair compiles without warning.
     */
    public TreatmentTypeJson(String patientNatureCode, String patientNatureName, String treatmentTypeCode, String treatmentTypeName) {
        this.patientNatureCode = patientNatureCode;
        this.patientNatureName = patientNatureName;
        this.treatmentTypeCode = treatmentTypeCode;
        this.treatmentTypeName = treatmentTypeName;
    }

    public String getPatientNatureCode() {
        return patientNatureCode;
    }

    public void setPatientNatureCode(String patientNatureCode) {
        this.patientNatureCode = patientNatureCode;
    }

    public String getPatientNatureName() {
        return patientNatureName;
    }

    public void setPatientNatureName(String patientNatureName) {
        this.patientNatureName = patientNatureName;
    }

    /**
     * Same name as PMPreSettlementResultVo.treatmentTypeCode, which stores a single code beside
     * its list of these objects.
     */
    public String getTreatmentTypeCode() {
        return treatmentTypeCode;
    }

    public void setTreatmentTypeCode(String treatmentTypeCode) {
        this.treatmentTypeCode = treatmentTypeCode;
    }

    public String getTreatmentTypeName() {
        return treatmentTypeName;
    }

    public void setTreatmentTypeName(String treatmentTypeName) {
        this.treatmentTypeName = treatmentTypeName;
    }
}
