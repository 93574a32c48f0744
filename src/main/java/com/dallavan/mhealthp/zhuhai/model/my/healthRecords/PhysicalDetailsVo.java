/*
 * Holds one exam report: the overall advice text and a list of results for each department.
 */
package com.dallavan.mhealthp.zhuhai.model.my.healthRecords;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 体检报告（hcn.examinationRecords detail）：总检建议和各科室的小结与明细。
 */
public class PhysicalDetailsVo extends BaseVo {
    public String advice;
    public List<PhyDeptDetailsVo> depts;
}
