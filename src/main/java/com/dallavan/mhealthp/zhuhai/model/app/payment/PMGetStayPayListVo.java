/*
 * Groups one diagnosis record's unpaid PMReceiptVo fee records with patient, department and doctor
 * ids.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

public class PMGetStayPayListVo extends BaseVo {
    /**
     * These seven fields start as empty strings, while feeRecords and hospitalAreaCode start null.
     */
    public String patientId = "";
    public String diagnosisRecordId = "";
    public String diagnosisDate = "";
    public String deptId = "";
    public String deptName = "";
    public String doctorId = "";
    public String doctorName = "";

    public List<PMReceiptVo> feeRecords;//收费单

    public String hospitalAreaCode;
}
