/*
 * Holds one inpatient discharge record: the admission and discharge diagnoses, the doctor, and the
 * titled sections in information.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 出院小结（hcn.inHosRecords detail）：入院诊断、出院诊断、主治医生和各段住院情况。
 */
public class HosOutDetailsVo extends BaseVo {
    public String inDiagnosis;
    public String outDiagnosis;
    public String doctorName;
    public List<RecordInfoVo> information;
}
