/*
 * Bean for one treatment type offered under a patient identity. It implements IPickerViewData so
 * that a picker column can list it, and it keeps the type code beside the displayed name.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.contrarywind.interfaces.IPickerViewData;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 某一病人身份下可选的一种就诊类型（编码和名称），在选择器的第二列显示。
 */
public class TreatmentTypeItem extends BaseVo implements IPickerViewData {

    /**
     * 就诊类型编码
     */
    private String treatmentTypeCode;

    /**
     * 就诊类型名称
     */
    private String treatmentTypeName;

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

    @Override
    public String getPickerViewText() {
        // Passes the name through StringUtils.checkEmpty instead of returning the raw field, as
        // AppointMedicalVo does for its type name.
        return StringUtils.checkEmpty(treatmentTypeName);
    }
}
