/*
 * Describes a surgery fee with doctor, department, date and total plus PMOperationDetailsVo line
 * items; its fields match PMInspectVo's except for the detail type.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMOperationVo extends BaseVo {
    public String feeNo;
    public String feeName;
    public String feeType;
    public String feeTypeCode;
    public String feeDate;
    public String doctorId;
    public String doctorName;
    public String deptId;
    public String deptName;
    public String totalFee;

    public List<PMOperationDetailsVo> details;
}
