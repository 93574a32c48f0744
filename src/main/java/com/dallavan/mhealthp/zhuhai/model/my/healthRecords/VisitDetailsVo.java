/*
 * Holds one outpatient visit detail: the diagnosis, the doctor, and titled record sections that
 * reuse RecordInfoVo.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 门诊就诊详情（hcn.clinicRecords detail）：诊断、接诊医生和各段病历内容。
 */
public class VisitDetailsVo extends BaseVo {
    public String diagnosis;
    public String doctorName;
    public List<RecordInfoVo> information;
}
