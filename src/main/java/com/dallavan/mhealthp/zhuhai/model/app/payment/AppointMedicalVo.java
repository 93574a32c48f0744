/*
 * Bean for one medical-insurance treatment type. Through IPickerViewData it appears as a choice in
 * a picker wheel, which reads getPickerViewText for the label. Callers then read the type code and
 * the insurance organization number of the chosen entry.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.contrarywind.interfaces.IPickerViewData;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

/**
 * 医保待遇类型配置（hcn.sscConfigService.findBaseSscConfigByOrgId 的一项）：
 * 选中后其 typeCode 作为待遇类型编码，regOrgNo 作为医保机构编号（akb020）去取医保交易号。
 */
public class AppointMedicalVo extends BaseVo implements IPickerViewData {
    private String typeCode;// 待遇类型编码
    private String typeName;// 待遇类型名称
    private String regOrgNo;// 医保机构编号

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRegOrgNo() {
        return regOrgNo;
    }

    public void setRegOrgNo(String regOrgNo) {
        this.regOrgNo = regOrgNo;
    }

    /** The treatment-type picker shows the type name. */
    @Override
    public String getPickerViewText() {
        // Passes the name through StringUtils.checkEmpty rather than returning the raw field, so
        // the picker label is never the field as stored.
        return StringUtils.checkEmpty(typeName);
    }
}
