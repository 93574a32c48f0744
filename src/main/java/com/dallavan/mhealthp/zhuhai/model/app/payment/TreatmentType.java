/*
 * Describes one patient nature, its code and name, with the TreatmentTypeItem entries under it,
 * and serves as a picker option labelled by the nature name.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class TreatmentType extends BaseVo implements IPickerViewData {

    /**
     * 元素的就诊类型
     */
    private List<TreatmentTypeItem> treatmentTypes;

    /**
     * 病人的身份编码，同列表。
     */
    private String patientNatureCode;

    /**
     * 病人的身份名称，同列表。
     */
    private String patientNatureName;

    /**
     * Returns the stored list itself, so callers that edit it change this object.
     */
    public List<TreatmentTypeItem> getTreatmentTypes() {
        return treatmentTypes;
    }

    public void setTreatmentTypes(List<TreatmentTypeItem> treatmentTypes) {
        this.treatmentTypes = treatmentTypes;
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
     * Returns patientNatureName as is, without the StringUtils.checkEmpty step that
     * PersonInfoByPayVo's beans use, so an unset name yields null.
     */
    @Override
    public String getPickerViewText() {
        return this.patientNatureName;
    }
}
