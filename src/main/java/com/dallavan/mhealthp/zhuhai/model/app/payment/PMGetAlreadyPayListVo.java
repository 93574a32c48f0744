/*
 * Describes a paid fee record together with patient id, name, age and sex, with all amounts and
 * dates kept as Strings.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMGetAlreadyPayListVo extends BaseVo {
    public String patientId;
    public String patientName;
    public String totalFee;
    public String feeDate;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String invoiceNo;
    public String barCode;
    public String payedDate;
    public String tollCollector;
    public String tollCollectorName;
    public String executeFlag;
    public String executeDesc;
    public String diagnosisRecordId;
    public String age;
    public String sex;
    public String feeDesc;
    /**
     * Null until set; each PMGuidesVo gives a location name and its address.
     */
    public List<PMGuidesVo> guides;
}
